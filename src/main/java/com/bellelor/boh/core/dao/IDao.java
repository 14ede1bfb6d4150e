/*
 * Generic MyBatis mapper contract for one entity type: list queries by parameter map, get by id or
 * example, save, update, logical and physical deletes, single and batch, edit, dynamic SQL and
 * bulk insert; the int methods return the count of rows affected.
 */
package com.bellelor.boh.core.dao;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

/**
 * 持久层通用接口，由各Handler调用；映射文件中的语句ID与方法名相同
 *
 * @param <T> 实体类型
 */
public interface IDao<T> {

	public List<T> queryList(Map<String, Object> param);

	public T getByID(String guid);

	public List<T> getByEntity(T entity);

	public int save(T entity);

	public int update(T entity);

	public int delete(T entity);

	public int deleteByID(@Param("guid") String guid, @Param("updateId") String updateId,
			@Param("updateTime") Date updateTime);

	public int phyDelete(T entity);

	public int phyDeleteByID(String guid);

	public int batchDelete(Map<String, Object> param);

	public int batchPhyDelete(Map<String, Object> param);

	/**
	 * The statement reaches the entity's properties through entity and the extra conditions
	 * through param.
	 */
	public int batchEdit(@Param("entity") T entity, @Param("param") Map<String, Object> param);

	public int dynamicSQL(Map<String, Object> param);

	public int save4LargeAmount(@Param("list") List<T> entities);
}
