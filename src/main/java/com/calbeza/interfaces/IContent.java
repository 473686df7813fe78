package com.calbeza.interfaces;

/**
 * Marks the fragment in the content container (see IManageFragment.getContentInterface()).
 */
public interface IContent {
}
