/*
 * Empty class with no fields or methods; it carries no state.
 */
package com.velrinor.gohosts.model;

public class EmptyModel {
}
