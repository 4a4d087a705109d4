/*
 * Returns trimmed values from a shared Properties object on the single static instance; a null
 * properties field, a missing key or any exception all yield an empty string.
 */
package app.config;

import java.util.Properties;

public final class PropertyReader {
    public final static PropertyReader instance = new PropertyReader();

    public Properties properties;

    // 获取配置属性;
    public final String getStringProperty(String name) {
        String value = "";
        try {
            if (properties != null) {
                String property = properties.getProperty(name);
                if (property != null) {
                    value = property.trim();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }
}
