/*
 * Empty base class with no fields or methods for entity types to extend.
 */
package com.calvilin.towermodule.entity;

public class BaseEntity {
}
