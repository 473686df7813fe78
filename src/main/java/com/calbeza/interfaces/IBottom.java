package com.calbeza.interfaces;

/**
 * Marks the fragment in the bottom container (see IManageFragment.getBottomInterface()).
 */
public interface IBottom {
}
