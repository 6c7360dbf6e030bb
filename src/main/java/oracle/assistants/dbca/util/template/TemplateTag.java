package oracle.assistants.dbca.util.template;

import java.util.ArrayList;
import java.util.List;

/**
 * The contents of a database template file that the tool reads back.
 */
public class TemplateTag {

    /**
     * Returned as is; the reader fills it through the getter.
     */
    private final List<InitParamTag> initParamTags = new ArrayList<InitParamTag>();

    /**
     * The init parameters of the template, in file order.
     */
    public List<InitParamTag> getInitParamTags() {
        return initParamTags;
    }

    /**
     * One init parameter of a template: its name and value as written in the file.
     */
    public static class InitParamTag {

        /**
         * Fixed at construction; a tag cannot change after it is read.
         */
        private final String name;
        private final String value;

        public InitParamTag(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }
}
