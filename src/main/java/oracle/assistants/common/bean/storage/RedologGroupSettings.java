package oracle.assistants.common.bean.storage;

import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;

import oracle.assistants.common.base.bean.Size;
import oracle.assistants.common.util.DBStorageLocationHelper;
import oracle.install.commons.bean.annotation.BeanDef;
import oracle.install.commons.util.Bean;

/**
 * One redo log group: its number, the redo thread it belongs to, the size of its members and the
 * member files.
 */
@BeanDef("RedologGroupSettings")
public class RedologGroupSettings extends Bean {
    private String id;
    private int thread;
    /**
     * Must be set before getFilespecsClause runs, which reads it for the SIZE clause without a
     * null check.
     */
    private Size size;
    private boolean cloned;
    /**
     * Order matters: without multiplexing, only the first member is named in the SQL.
     */
    private List<Member> members;

    public RedologGroupSettings() {
        super();
        // Starts empty so members can be added through the list returned by getMembers.
        members = new ArrayList<Member>();
    }

    /**
     * The group number, as text.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getThread() {
        return thread;
    }

    public void setThread(int thread) {
        this.thread = thread;
    }

    public Size getSize() {
        return size;
    }

    public void setSize(Size size) {
        this.size = size;
    }

    /**
     * True when the group is already in place from a clone and need not be created.
     */
    public boolean isCloned() {
        return cloned;
    }

    public void setCloned(boolean cloned) {
        this.cloned = cloned;
    }

    public List<Member> getMembers() {
        return members;
    }

    public void setMembers(List<Member> members) {
        this.members = members;
    }

    /**
     * Returns the generator of this group's file specification for the given storage choices.
     * @param isOMF whether the database names its files itself (Oracle managed files)
     * @param isMultiplex whether redo logs are multiplexed, i.e. every member is used
     */
    public SQLGenerator getSQLGenerator(boolean isOMF, boolean isMultiplex) {
        // Returns a new generator on each call. It reads this group's size and members when the
        // clause is built, not when the generator is created.
        return new SQLGenerator(isOMF, isMultiplex);
    }

    /**
     * One member file of a redo log group, kept as a folder (location) and a file name.
     */
    @BeanDef("RedologGroupSettings.Member")
    public static class Member extends Bean {
        /**
         * Name and location start null. DBStorageLocationHelper joins them into the path written
         * into the SQL.
         */
        private String name;
        private String location;

        public Member() {
            super();
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }
    }

    /**
     * Builds the file specification that follows "GROUP n" in CREATE CONTROLFILE and ALTER
     * DATABASE ADD LOGFILE statements.
     */
    public class SQLGenerator {
        private final boolean isOMF;
        private final boolean isMultiplex;

        /**
         * Private, so generators come only from getSQLGenerator and are always bound to one group.
         */
        private SQLGenerator(boolean isOMF, boolean isMultiplex) {
            this.isOMF = isOMF;
            this.isMultiplex = isMultiplex;
        }

        /**
         * With Oracle managed files only the size is given, e.g. " SIZE 51200K", and the database
         * places the members by its log destinations. Otherwise the members are named, every
         * member when multiplexed and only the first one when not, and existing files are reused,
         * e.g. " ('/u01/oradata/redo01a.log', '/u02/oradata/redo01b.log') SIZE 51200K REUSE".
         */
        public String getFilespecsClause() {
            // The size is always written in kilobytes. For example, 50 MB becomes 51200K.
            String sizeClause = " SIZE " + size.getValueInKB() + "K";
            if (isOMF) {
                return sizeClause;
            }
            // The delimiter, prefix and suffix give a comma separated list in parentheses, e.g. "
            // ('a', 'b')".
            StringJoiner files = new StringJoiner(", ", " (", ")");
            for (Member member : members) {
                files.add("'" + DBStorageLocationHelper.getFilePath(member.getLocation(), member.getName()) + "'");
                if (!isMultiplex) {
                    break;
                }
            }
            return files + sizeClause + " REUSE";
        }

    }
}
