package com.bellelor.boh.core.dao;

import com.bellelor.boh.core.model.Code;

import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Update;

/** A mapper on DEMO_ITEM, the table AuditConfig.xml switches on. */
public interface AuditDemoMapper extends IDao<Code> {

	@Insert("INSERT INTO DEMO_ITEM (GUID, NAME) VALUES (#{guid}, #{name})")
	int insertItem(@Param("guid") String guid, @Param("name") String name);

	@Update("UPDATE DEMO_ITEM SET NAME = #{name} WHERE GUID = #{guid}")
	int updateItem(@Param("guid") String guid, @Param("name") String name);
}
