package com.zalsanex.zalsanex;

/**
 * Empty class with no members.
 */
public class DataBindingTriggerClass {
}
