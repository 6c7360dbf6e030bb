package oracle.assistants.common.base.bean;

/**
 * One value of an initialization parameter: for all instances, or for the instance named by its
 * sid. Only included values are written to a parameter file. A value that is not set takes the
 * default value when the defaults are filled in.
 */
public class InitParamSettings implements Cloneable {
    private String sid;
    private String value;
    private String defaultValue;
    /**
     * New values are included unless told otherwise.
     */
    private boolean include = true;

    /**
     * Returns the instance the value is for, or null (or "*") for all instances.
     */
    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public boolean isInclude() {
        return include;
    }

    public void setInclude(boolean include) {
        this.include = include;
    }

    /**
     * Sets both at once; setInitParam always calls it with include true.
     */
    public void setValueAndInclude(String value, boolean include) {
        this.value = value;
        this.include = include;
    }

    /**
     * The fields are strings and a boolean, so the shallow copy can be changed without touching
     * the original.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
