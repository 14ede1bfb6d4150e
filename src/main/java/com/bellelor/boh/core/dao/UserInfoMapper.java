package com.bellelor.boh.core.dao;

import com.bellelor.boh.core.model.UserInfo;

/**
 * 用户信息
 */
public interface UserInfoMapper extends IDao<UserInfo> {
}
