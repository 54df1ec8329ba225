/*
 * Serializable parent class whose subclasses inherit the reflective field-listing toString.
 */
package com.velredor.clud.domain;

import java.io.Serializable;

/**
 * 所有需要编解码的类的基类
 *
 */
public class BaseCodecObject extends ToString implements Serializable {
    private static final long serialVersionUID = 3823645733596749835L;

}
