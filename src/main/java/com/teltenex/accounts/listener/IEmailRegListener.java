/*
 * Adds to the registration callbacks a success callback carrying an email.
 */
package com.teltenex.accounts.listener;

public interface IEmailRegListener extends IRegisterListener{
    public void onRegSuccess(String email);

}
