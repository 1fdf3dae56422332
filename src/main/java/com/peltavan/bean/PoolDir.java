package com.peltavan.bean;

import java.io.Serializable;

/**
 * The directory a picture belongs to.
 */
public class PoolDir implements Serializable {
}
