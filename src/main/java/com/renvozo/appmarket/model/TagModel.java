package com.renvozo.appmarket.model;

/**
 * A keyword of the search cloud.
 */
public class TagModel {
}
