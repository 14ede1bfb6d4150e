package com.bellelor.boh.core.dao;

import com.bellelor.boh.core.model.InputTipInfo;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * 输入帮助信息
 */
public interface InputTipMapper extends IDao<InputTipInfo> {

	/**
	 * @param all true取全部，false只取未同步的
	 */
	public List<InputTipInfo> getTips(@Param("all") boolean all);

	/**
	 * 将更新时间不晚于updateTime的帮助信息标记为已同步
	 */
	public int updateSyncTipFlag(@Param("updateTime") Date updateTime);
}
