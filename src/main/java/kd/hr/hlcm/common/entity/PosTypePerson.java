/*
 * Immutable value that pairs a position type id with a person id. Because equals and hashCode both
 * use exactly these two ids, two instances with the same pair act as the same key in a map or set.
 */
package kd.hr.hlcm.common.entity;

import java.util.Objects;

/**
 * 岗位类别与人员
 */
public class PosTypePerson {
    private final long posTypeId;

    private final long personId;

    public PosTypePerson(long posTypeId, long personId) {
        this.posTypeId = posTypeId;
        this.personId = personId;
    }

    public long getPosTypeId() {
        return posTypeId;
    }

    public long getPersonId() {
        return personId;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PosTypePerson)) {
            return false;
        }
        PosTypePerson other = (PosTypePerson) o;
        return posTypeId == other.posTypeId && personId == other.personId;
    }

    @Override
    public int hashCode() {
        return Objects.hash(posTypeId, personId);
    }
}
