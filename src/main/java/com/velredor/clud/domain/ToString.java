/*
 * Builds a readable toString for any subclass by reflection, listing each field declared on the
 * runtime class as name=value inside brackets after the simple class name.
 */
package com.velredor.clud.domain;

import java.lang.reflect.Field;

public class ToString {

    @Override
    public String toString() {
        try {
            //通过反射拼接设置的toString();
            Field[] fields = getClass().getDeclaredFields();
            StringBuffer strBuf = new StringBuffer();
            String className = getClass().getName();
            // Keeps only the text after the last dot, e.g. "a.b.Audio" gives "Audio".
            strBuf.append(className.substring(className.lastIndexOf(".") + 1));
            strBuf.append("[");
            for (int i = 0; i < fields.length; i++) {
                Field fd = fields[i];
                // Needed to read private fields; without it get would throw.
                fd.setAccessible(true);
                if (fd.getName().equals("serialVersionUID") == false) {
                    strBuf.append(fd.getName() + "=");
                    strBuf.append(fd.get(this));
                    if (i < fields.length - 1) {
                        strBuf.append(", ");
                    }
                }
            }
            strBuf.append("]");
            return strBuf.toString();
        } catch (Exception e) {
            // Any reflection failure falls back to the default class@hash text.
            return super.toString();
        }
    }

}
