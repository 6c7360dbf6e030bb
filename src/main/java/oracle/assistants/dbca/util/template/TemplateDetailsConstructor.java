package oracle.assistants.dbca.util.template;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import oracle.assistants.common.base.exception.AssistantException;
import oracle.assistants.common.base.util.VariableCollectionUtil;
import oracle.assistants.dbca.bean.TemplateSettings;
import oracle.assistants.dbca.resource.DBCAErrorCode;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Reads the details of a database template from its file.
 */
public class TemplateDetailsConstructor {

    private static final String INIT_PARAM_ELEMENT = "initParam";

    /**
     * Reads the template file that the settings name (variables in its path replaced). Every
     * initParam element of the file gives an init parameter from its name and value attributes.
     * @throws AssistantException when the file cannot be read as a template
     */
    public TemplateTag getTemplateTag(TemplateSettings templateSettings) throws AssistantException {
        // The path with variables replaced is also the one named in the error.
        String path = VariableCollectionUtil.getInstance().replaceVariables(templateSettings.getPath());
        TemplateTag templateTag = new TemplateTag();
        try {
            // Elements are found at any depth, in document order, by their tag name as written.
            NodeList initParams = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new File(path)).getElementsByTagName(INIT_PARAM_ELEMENT);
            for (int i = 0; i < initParams.getLength(); i++) {
                Element initParam = (Element)initParams.item(i);
                // A missing attribute is read as an empty string, not null.
                templateTag.getInitParamTags().add(new TemplateTag.InitParamTag(initParam.getAttribute("name"),
                                                                               initParam.getAttribute("value")));
            }
        } catch (ParserConfigurationException | SAXException | IOException e) {
            // Parser setup, XML syntax and I/O failures are all reported as one template read
            // error.
            throw new AssistantException(DBCAErrorCode.TEMPLATE_READ_ERR, path, e.getMessage());
        }
        return templateTag;
    }
}
