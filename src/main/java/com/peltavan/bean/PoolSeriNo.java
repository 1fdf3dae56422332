package com.peltavan.bean;

import java.io.Serializable;

/**
 * The serial-number object of a picture.
 */
public class PoolSeriNo implements Serializable {
}
