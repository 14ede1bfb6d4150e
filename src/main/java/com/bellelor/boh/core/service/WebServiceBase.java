package com.bellelor.boh.core.service;

import com.bellelor.boh.core.model.LoginUser;

public abstract class WebServiceBase {

    /**
     * WebService登录
     *
     * @param token 用户登录凭证
     * @return LoginUser
     */
    protected LoginUser wsLogin(String token) {
        // This base version returns null for any token.
        return null;
    }

}
