/*
 * Empty package-private class; it declares no fields or methods.
 */
package com.dalreren.logic.core;

class EnumSwitchMaps {

}
