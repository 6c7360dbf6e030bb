/*
 * Writes the readable simple properties of the host and its attribute objects to the log.
 * logOldBeans walks a fixed set of objects reachable from the Host, plus the shared ASMUtils, each
 * server pool to create and each transportable datafile. logBean writes one info entry per object,
 * with one "name = value" line per property. JavaBeans introspection finds the getters,
 * isPlainValue keeps only primitives, enums, strings, string arrays, numbers and Boolean, and
 * readValue formats each value and masks password-like strings.
 */
package oracle.assistants.dbca.util;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.sysman.assistants.dbca.backend.Host;
import oracle.sysman.assistants.util.asm.ASMUtils;
import oracle.sysman.assistants.util.hasi.Serverpool;
import oracle.sysman.assistants.util.storage.CloneDataFileAttributes;

/**
 * Writes the host's attributes ("old beans") to the trace, so that a run's trace shows what the
 * older back end was given. Only plain values are written, and passwords are masked.
 */
public class OldBeanLogger {

    private static Logger logger = Logger.getLogger(OldBeanLogger.class.getName());

    public static void logOldBeans(Host host) {
        logBean("Host", host);
        logBean("CommonAttributes", host.getCommonAttributes());
        logBean("CommonOPSAttributes", host.getCommonAttributes().getOPSAttributes());
        logBean("InitParamAttributes", host.getInitParamAttributes());
        logBean("TemplateManager", host.getTemplateManager());
        logBean("ASMUtils", ASMUtils.getASMUtils());
        // logBean needs a non-null bean because it calls getClass on it, so an absent management
        // option bean is skipped here.
        if (host.getManagementOptionBean() != null) {
            logBean("ManagementOptionBean", host.getManagementOptionBean());
        }
        for (Serverpool serverpool : host.getCommonAttributes().getOPSAttributes().getServerpoolsToCreate()) {
            logBean("Serverpool", serverpool);
        }
        for (CloneDataFileAttributes datafile :
             host.getDBStorageAttributes().getCloneDatabaseBean().m_transportableDatafiles) {
            logBean("CloneDataFileAttributes", datafile);
        }
    }

    private static void logBean(String beanName, Object bean) {
        StringBuilder text = new StringBuilder(beanName).append(':');
        try {
            // Stopping introspection at Object.class leaves out getClass, which would otherwise
            // appear as a "class" property.
            for (PropertyDescriptor property :
                 Introspector.getBeanInfo(bean.getClass(), Object.class).getPropertyDescriptors()) {
                if (property.getReadMethod() != null && isPlainValue(property.getPropertyType())) {
                    text.append("\n    ").append(property.getName()).append(" = ")
                        .append(readValue(bean, property));
                }
            }
        } catch (IntrospectionException e) {
            logger.log(Level.WARNING, "Unable to read the properties of " + beanName, e);
        }
        logger.info(text.toString());
    }

    private static boolean isPlainValue(Class<?> type) {
        return type.isPrimitive() || type.isEnum() || type == String.class || type == String[].class ||
               Number.class.isAssignableFrom(type) || type == Boolean.class;
    }

    private static String readValue(Object bean, PropertyDescriptor property) {
        Object value;
        try {
            value = property.getReadMethod().invoke(bean);
        } catch (ReflectiveOperationException e) {
            // A getter that throws yields this marker instead of ending the whole dump.
            return "<unreadable>";
        }
        if (value == null) {
            return "null";
        }
        String name = property.getName().toLowerCase();
        // The name is lowercased first, so sysPassword and dbPW are both masked; a value that is
        // not a String is never masked, whatever its name.
        if (value instanceof String && (name.contains("password") || name.endsWith("pw"))) {
            return "********";
        }
        // String arrays are printed element by element, as [a, b], since an array's own toString
        // gives only its type and hash.
        return value instanceof String[] ? Arrays.toString((String[])value) : value.toString();
    }
}
