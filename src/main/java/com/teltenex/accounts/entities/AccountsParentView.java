/*
 * Lets a view give callers its IContainer through one getter.
 */
package com.teltenex.accounts.entities;

public interface AccountsParentView {

  IContainer getContainer();
}
