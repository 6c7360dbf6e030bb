package oracle.assistants.common.base.bean;

import oracle.assistants.common.bean.enums.SizeUnitType;

/**
 * A size: a value in a unit (MB unless set otherwise).
 */
public class Size {
    private static final long BYTES_PER_KB = 1024;
    private static final long KB_PER_MB = 1024;

    private long value;
    /**
     * A size made with the no-argument constructor is in MB.
     */
    private SizeUnitType unit = SizeUnitType.MB;

    public Size() {
    }

    public Size(long value, SizeUnitType unit) {
        this.value = value;
        this.unit = unit;
    }

    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        this.value = value;
    }

    public SizeUnitType getUnit() {
        return unit;
    }

    public void setUnit(SizeUnitType unit) {
        this.unit = unit;
    }

    /**
     * Returns the size in whole KB; a part of a KB is dropped.
     */
    public long getValueInKB() {
        switch (unit) {
        case BYTES:
            // Integer division drops the rest: 1536 bytes gives 1 KB.
            return value / BYTES_PER_KB;
        case KB:
            return value;
        case MB:
            return value * KB_PER_MB;
        case GB:
            // One GB is 1024 * 1024 = 1048576 KB; a value large enough overflows the long without
            // notice.
            return value * KB_PER_MB * KB_PER_MB;
        default:
            // Any other unit fails here, and so also in getValueInMB.
            throw new IllegalStateException("Size unit " + unit + " has no KB conversion");
        }
    }

    /**
     * Returns the size in whole MB; a part of a MB is dropped.
     */
    public long getValueInMB() {
        // Goes through KB, so bytes are cut twice: 2000000 bytes gives 1953 KB, then 1 MB.
        return getValueInKB() / KB_PER_MB;
    }

    @Override
    public String toString() {
        return value + " " + unit;
    }
}
