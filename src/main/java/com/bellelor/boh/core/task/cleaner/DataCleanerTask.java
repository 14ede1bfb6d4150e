/*
 * Cleans old rows from the tables named in the system parameter
 * COMMON/TABLE_NAMES_WITH_EXPIRE_DAYS, a comma list of "table" or "table:days" entries. Each entry
 * yields a cutoff date, 30 days before currentTime by default. Names starting with "@" have rows
 * with UPDATE_TIME before the cutoff deleted from the source data source. Other tables have those
 * rows copied row by row into the same-named table of the destination data source and then deleted
 * from the source by GUID. Failures are logged per table and do not change the result, which is
 * false only when the parameter is missing or empty.
 */
package com.bellelor.boh.core.task.cleaner;

import com.bellelor.boh.core.DateFormats;
import com.bellelor.boh.core.task.CleanerTaskBase;
import com.bellelor.boh.core.util.DateUtil;
import com.bellelor.boh.core.util.LogService;
import com.bellelor.boh.core.util.StringUtil;
import com.bellelor.boh.core.util.SystemParam;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.lang.time.DateFormatUtils;

/**
 * Delete mode needs only srcDataSource; transfer mode needs both data sources, and a missing one
 * makes that table log an error and be skipped.
 */
public class DataCleanerTask extends CleanerTaskBase {

    /**
     * 默认过期时间（30天）
     */
    private static final int DATA_EXPIRE_DAYS = 30;

    /**
     * 系统参数键值
     */
    private static final String TABLE_NAMES_WITH_EXPIRE_DAYS = "TABLE_NAMES_WITH_EXPIRE_DAYS";

    /**
     * 主键异常编码
     */
    private static final String DUPLICATE_ENTRY_CODE = "23505";

    /**
     * 清理方式（delete）
     */
    private static final int CLEAN_TYPE_DELETE = 0;

    /**
     * 清理方式（transfer）
     */
    private static final int CLEAN_TYPE_TRANSFER = 1;

    /**
     * 日志类
     */
    private LogService logger = LogService.getLogger(DataCleanerTask.class);

    /**
     * 数据源(from)
     */
    private DataSource srcDataSource;

    /**
     * 数据源(to)
     */
    private DataSource dstDataSource;

    @Override
    protected boolean doUserDefineClean(Date currentTime) {

        //获取系统参数
        String cleanParamStr = SystemParam.getParam("COMMON", TABLE_NAMES_WITH_EXPIRE_DAYS);
        if(cleanParamStr != null && cleanParamStr.length() > 0){
            //分解每一个字段
            Map<String, Date> map = new LinkedHashMap<>();
            String[] cleanParamUnitStrArr = cleanParamStr.split(",");
            for (String cleanParamUnitStr : cleanParamUnitStrArr) {
                String[] cleanParamUnitArr = cleanParamUnitStr.split(":");
                int dataExpireDays = DATA_EXPIRE_DAYS;
                if(cleanParamUnitArr.length > 1){
                    // Falls back to 30 when the days part is not an integer, e.g. "T:x"; "T:" also
                    // gets 30 because split drops the trailing empty part and leaves length 1.
                    dataExpireDays = NumberUtils.toInt(cleanParamUnitArr[1], DATA_EXPIRE_DAYS);
                }
                Date dataExpireDate = DateUtil.getDaysBefore(currentTime, dataExpireDays);
                // The LinkedHashMap keeps tables in configuration order; a repeated name keeps its
                // first position but takes the later cutoff.
                map.put(cleanParamUnitArr[0], dataExpireDate);
            }

            //循环处理每个表
            for(Map.Entry<String, Date> entry : map.entrySet()){
                String tableName = entry.getKey();
                Date expireDate = entry.getValue();

                // The "@" marker is stripped before the name is used in SQL.
                if(tableName.startsWith("@")){
                    //以@开头的表执行物理删除
                    cleanByDelete(tableName.substring(1), expireDate);
                }else{
                    //其他表进行拷贝处理
                    cleanByTransfer(tableName, expireDate);
                }
            }
        }else{
            logger.error("数据清理任务没有查询到相关配置参数。");
            return false;
        }

        return true;
    }

    /**
     * 物理删除指定表当前期限前数据。
     *
     * @param tableName 表名
     * @param expireDate 期限
     */
    private void cleanByDelete(String tableName, Date expireDate) {

        Connection conn = null;
        Statement stmt = null;

        //参数检查
        if(this.srcDataSource == null){
            logger.error("数据清理任务(物理删除模式)缺少[来源]数据源配置，或者配置有误！");
            return;
        }

        //开始执行业务
        try{
            //参数准备
            conn = this.srcDataSource.getConnection();
            stmt = conn.createStatement();
            // The cutoff is formatted with DateFormats.TIME_FORMAT and compared as a quoted
            // literal, so it has to be in a form the database compares correctly with UPDATE_TIME.
            String expireDateStr = DateFormatUtils.format(expireDate, DateFormats.TIME_FORMAT);
            String sql = createDeleteSql(tableName, CLEAN_TYPE_DELETE, expireDateStr);

            //执行
            logger.debug("=======执行删除sql:" + sql);
            // No commit is issued, so whether the delete is kept depends on the connection's
            // auto-commit setting.
            stmt.execute(sql);

        }catch (SQLException e){
            logger.error("执行数据清理任务(物理删除模式)时发生异常！", e);
        }finally {

            try {
                if(stmt != null) {
                    stmt.close();
                }
                if(conn != null) {
                    conn.close();
                }
            } catch (SQLException e) {
                logger.error("关闭数据库连接时发生异常！", e);
            }
        }
    }

    /**
     * 数据转移并删除指定表当前期限前数据。
     *
     * @param tableName 表名
     * @param expireDate 期限
     */
    private void cleanByTransfer(String tableName, Date expireDate) {

        Connection srcConn = null;
        Connection dstConn = null;
        Statement selectStmt = null;
        Statement deleteStmt = null;
        PreparedStatement insertStmt = null;
        ResultSet rs = null;

        //参数检查
        if(this.srcDataSource == null){
            logger.error("数据清理任务(数据迁移模式)缺少[来源]数据源配置，或者配置有误！");
            return;
        }
        if(this.dstDataSource == null){
            logger.error("数据清理任务(数据迁移模式)缺少[目标]数据源配置，或者配置有误！");
            return;
        }

        //开始执行业务
        try{

            //只允许向前滚动，进行查询处理
            srcConn = this.srcDataSource.getConnection();
            // A forward-only cursor reads each selected row once while the matching source rows
            // are deleted through a second statement on the same connection.
            selectStmt = srcConn.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE);
            String expireDateStr = DateFormatUtils.format(expireDate, DateFormats.TIME_FORMAT);
            String selectSql = createSelectSql(tableName, expireDateStr);
            logger.debug("=======执行查询sql:" + selectSql);
            rs = selectStmt.executeQuery(selectSql);

            //获取列信息
            ResultSetMetaData metaData = rs.getMetaData();
            // Column order follows the result set's column index; createInsertSql lists no column
            // names, so the destination table must have the same columns in the same order.
            Map<String, Integer> map = new LinkedHashMap<>();
            int columnCount = metaData.getColumnCount();
            for(int i=1; i<=columnCount; i++){
                map.put(metaData.getColumnName(i), metaData.getColumnType(i));
            }

            //循环处理每条数据
            dstConn = this.dstDataSource.getConnection();
            String insertSql = createInsertSql(tableName, map.size());
            insertStmt = dstConn.prepareStatement(insertSql);
            deleteStmt = srcConn.createStatement();
            StringBuilder params = new StringBuilder();
            while (rs.next()) {

                //循环为参数赋值
                int i = 1;
                // The same builder is reused per row and only feeds the debug log text.
                params.setLength(0);
                for(Map.Entry<String, Integer> entry : map.entrySet()){
                    String columnName = entry.getKey();
                    int columnType = entry.getValue();
                    // Each value is bound with the source column's JDBC type code at the same
                    // position as in the select.
                    insertStmt.setObject(i, rs.getObject(columnName), columnType);
                    params.append(rs.getObject(columnName)).append(',');
                    i++;
                }

                //执行插入，主键重复时仍删除来源数据，其他异常时跳过删除
                try{
                    logger.debug("=======执行插入sql:" + insertSql + " 参数：[" + params + "]");
                    insertStmt.executeUpdate();
                }catch (SQLException e) {
                    // A duplicate-key SQLState means the row already exists at the destination, so
                    // it counts as transferred and still gets deleted; any other insert error
                    // leaves the source row for a later run.
                    if(!DUPLICATE_ENTRY_CODE.equals(e.getSQLState())){
                        logger.error("执行数据清理任务(数据迁移模式)时发生异常！", e);
                        continue;
                    }
                    logger.info("转移数据时发现主键重复记录，忽略！");
                }

                //执行删除
                String deleteSql = createDeleteSql(tableName, CLEAN_TYPE_TRANSFER, StringUtil.safeToString(rs.getObject("GUID")));
                logger.debug("=======执行删除sql:" + deleteSql);
                deleteStmt.execute(deleteSql);
            }

        }catch (SQLException e){
            // An error outside the per-row insert ends this table's pass; rows already copied and
            // deleted stay that way.
            logger.error("执行数据清理任务(数据迁移模式)时发生异常！", e);
        }finally {

            try {
                // Resources are closed in the reverse order of their creation, result set and
                // statements before connections.
                if(rs != null) {
                    rs.close();
                }
                if(insertStmt != null) {
                    insertStmt.close();
                }
                if(deleteStmt != null) {
                    deleteStmt.close();
                }
                if(selectStmt != null) {
                    selectStmt.close();
                }
                if(dstConn != null) {
                    dstConn.close();
                }
                if(srcConn != null) {
                    srcConn.close();
                }
            } catch (SQLException e) {
                logger.error("关闭数据库连接时发生异常！", e);
            }
        }
    }

    /**
     * 创建查询数据sql。
     *
     * @param tableName 表名
     * @param param 查询条件
     * @return 查询sql
     */
    private String createSelectSql(String tableName, String param){
        // Example: table T and param "ts" give SELECT * FROM T WHERE UPDATE_TIME < 'ts'.
        StringBuilder selectSql = new StringBuilder();
        selectSql.append("SELECT * FROM ");
        selectSql.append(tableName);
        selectSql.append(" WHERE UPDATE_TIME < '"+param+"'");
        return selectSql.toString();
    }

    /**
     * 创建插入数据sql。
     *
     * @param tableName 表名
     * @param columnCount 列数
     * @return 插入sql
     */
    private String createInsertSql(String tableName, int columnCount){
        // Example: columnCount 3 builds "INSERT INTO T VALUES (?,?,?," and the trailing comma
        // becomes ')'.
        StringBuilder insertSql = new StringBuilder();
        insertSql.append("INSERT INTO ");
        insertSql.append(tableName);
        insertSql.append(" VALUES (");
        for(int i=0; i<columnCount; i++){
            insertSql.append("?,");
        }
        insertSql.setCharAt(insertSql.length() - 1, ')');
        return insertSql.toString();
    }

    /**
     * 创建删除数据sql。
     *
     * @param tableName 表名
     * @param cleanType 清理方式
     * @param param 删除条件
     * @return 删除sql
     */
    private String createDeleteSql(String tableName, int cleanType, String param){
        // Only the two cleaning-type constants add a WHERE clause; both callers in this class pass
        // one of them.
        StringBuilder deleteSql = new StringBuilder();
        deleteSql.append("DELETE FROM ");
        deleteSql.append(tableName);
        if(cleanType == CLEAN_TYPE_DELETE){
            deleteSql.append(" WHERE UPDATE_TIME < '"+param+"'");
        }else if(cleanType == CLEAN_TYPE_TRANSFER){
            //转义单引号，防止拼接的GUID破坏sql
            deleteSql.append(" WHERE GUID = '"+String.valueOf(param).replace("'", "''")+"'");
        }
        return deleteSql.toString();
    }

    public DataSource getSrcDataSource() {
        return srcDataSource;
    }

    public void setSrcDataSource(DataSource srcDataSource) {
        this.srcDataSource = srcDataSource;
    }

    public DataSource getDstDataSource() {
        return dstDataSource;
    }

    public void setDstDataSource(DataSource dstDataSource) {
        this.dstDataSource = dstDataSource;
    }

    /**
     * Runs one clean with the current time on a task whose data sources were never set, so each
     * configured table only logs the missing-data-source error.
     */
    public static void main(String[] args) {
        DataCleanerTask task = new DataCleanerTask();
        task.doUserDefineClean(new Date());
    }
}
