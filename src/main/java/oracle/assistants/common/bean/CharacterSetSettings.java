package oracle.assistants.common.bean;

/**
 * Database and national character sets of a database. A null value means the set is not
 * changed.
 */
public class CharacterSetSettings {
    /**
     * Both start null, so a fresh bean changes neither set.
     */
    private String characterSet;
    private String nationalCharacterSet;

    public CharacterSetSettings() {
    }

    public String getCharacterSet() {
        return characterSet;
    }

    /**
     * Setting null goes back to leaving the set unchanged.
     */
    public void setCharacterSet(String characterSet) {
        this.characterSet = characterSet;
    }

    public String getNationalCharacterSet() {
        return nationalCharacterSet;
    }

    public void setNationalCharacterSet(String nationalCharacterSet) {
        this.nationalCharacterSet = nationalCharacterSet;
    }
}
