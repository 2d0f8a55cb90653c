/*
 * Common parent for the model entries; it adds Serializable and no members.
 */
package com.lanvevan.gps.model;

import java.io.Serializable;

public class BaseEntry implements Serializable {

}
