/*
 * Writes audit records into per-table audit log tables, and operation records for web requests.
 * Spring calls setApplicationContext once at startup. It loads AuditConfig.xml from the classpath
 * or, in a web context, from the web root, and parses it into config. isOpen and audit read that
 * shared config, and a null config disables auditing. audit derives the target table name, probes
 * it with the configured test SQL, optionally creates it with the configured DDL, fills in a
 * default operator and inserts through the mapper. saveOperation builds an operation record from
 * the request context without using config.
 */
package com.bellelor.boh.core.audit;

import com.bellelor.boh.core.auditDao.AuditLogMapper;
import com.bellelor.boh.core.context.Context;
import com.bellelor.boh.core.dao.OperationLogMapper;
import com.bellelor.boh.core.model.OperationLog;
import com.bellelor.boh.core.modelAudit.AuditLog;
import com.bellelor.boh.core.util.FileUtil;
import com.bellelor.boh.core.util.ModelFactory;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Service;
import org.springframework.web.context.WebApplicationContext;

@Service
public class AuditLogService implements ApplicationContextAware {
    private static Logger log = LoggerFactory.getLogger(AuditLogService.class);
    @Autowired
    private AuditLogMapper mapper;
    @Autowired(required = false)
    private OperationLogMapper operationLogMapper;

    /**
     * Null until setApplicationContext succeeds, and it stays null if loading or parsing fails;
     * isOpen and audit both check it before use.
     */
    private Configuration config;

    /**
     * 审计只对开启开关的表进行
     */
    public boolean isOpen(String table) {
        // Switch names are stored lowercased by the factory, so lowercasing the argument makes the
        // match case-insensitive: "ORDER" and "order" both match a switch read as "Order".
        return config != null &&
            config.getSwitches().contains(table.toLowerCase());
    }

    /**
     * 执行审计，插入审计日志表
     */
    public void audit(String table, AuditLog auditLog) {
        if (config == null) {
            if (log.isWarnEnabled()) {
                log.warn("审计模块配置不正确，请检查配置文件。");
            }
            return;
        }
        // Each audited table gets its own log table, e.g. "ORDER" becomes "order_audit_log"; this
        // name goes into the test SQL, the DDL and the insert.
        String auditTale = table.toLowerCase() + "_audit_log";
        boolean tableExist = true;//判断审计表是否存在
        // Only the first "@table" placeholder is replaced.
        String testSql = config.getActiveTest().
            replaceFirst("@table", auditTale);//测试sql
        // 如果表不存在，则实现判断是否允许自动创建
        try {
            // Any exception from the probe is treated as the table being absent.
            mapper.test(testSql);
        } catch (Exception e) {
            // This leads to creation only when AutoCreate is enabled; otherwise the insert below
            // is still attempted, and its failure is logged there.
            tableExist = false;
            if (log.isWarnEnabled()) {
                log.warn("表存在性测试失败：" + auditTale, e);
            }
        }

        //如果表存在，不用自动创建
        if (!tableExist && config.isAutoCreate()) {
            if (log.isWarnEnabled()) {
                log.warn("配置允许尝试自动创建：{}", auditTale);
            }
            String ddlSql = config.getCreateDdl().
                replaceFirst("@table", auditTale);
            try {
                mapper.create(ddlSql);
                tableExist = true;
            } catch (Exception e) {
                if (log.isErrorEnabled()) {
                    log.error("尝试创建审计表失败，表名:" + auditTale
                        + ", 放弃审计", e);
                }
                // A failed creation skips the insert entirely.
                return;
            }
        }

        // operator生成默认值
        if (auditLog.getOperateId() == null) {
            // Only a missing operator is replaced, and the default itself is null when
            // DefaultOperator is absent from the configuration.
            auditLog.setOperateId(config.getDefaultOperator());
        }
        // Signing comes after the default is applied, so it receives the final operator id.
        ModelFactory.sign(auditLog, auditLog.getOperateId());

        // 尝试写入审计日志
        try {
            // Insert failures are logged and not rethrown, so the caller continues.
            mapper.save(auditTale, auditLog);
        } catch (Exception e) {
            if (log.isErrorEnabled()) {
                log.error("插入审计日志失败，表名:" + table
                    + "。可能的失败原因：" +
                    "1 对应的表名不存在；" +
                    "2, 表结构存在异常.", e);
            }
        }
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        // Resolved from the classpath root by the first loader, and beneath the servlet context's
        // real path by the second.
        String resource = "/config/AuditConfig.xml";

        List<ResourceLoader> loaders = new ArrayList<ResourceLoader>();
        // Loaders are tried in list order, so a copy on the classpath wins over one under the web
        // root; the first non-null stream is used.
        loaders.add(new ClassPathResourceLoader());
        if (applicationContext instanceof WebApplicationContext) {
            WebApplicationContext wac = (WebApplicationContext) applicationContext;
            String webRoot = wac.getServletContext().getRealPath("/");
            loaders.add(new WebRootResourceLoader(webRoot));
        }

        InputStream is = null;
        for (ResourceLoader loader : loaders) {
            is = loader.loadResource(resource);
            if (is != null) {
                break;
            }
        }

        try {
            // Any failure here, including when no loader found the file, leaves config null, which
            // disables isOpen and audit.
            config = ConfigurationFactory.getConfiguration(new InputStreamReader(is, "UTF-8"));
        } catch (Exception e) {
            if (log.isErrorEnabled()) {
                log.error("审计日志模块配置文件:AuditConfig.xml加载失败,请确保该文件在conf目录中，并且格式正确", e);
            }
        } finally {
            // Closes whichever stream was opened, on success or failure.
            FileUtil.close(is);
        }
    }

    /**
     * 直接向数据库写入操作日志
     */
    public void saveOperation(Context context) {
        try {
            OperationLog operationLog = new OperationLog();
            operationLog.setGuid(UUID.randomUUID().toString());
            operationLog.setStoreCode(context.getStoreCode());
            operationLog.setBrand(context.getBrandCode());
            operationLog.setIp(context.getRequestInfo().getClientIp());
            operationLog.setHostname(context.getRequestInfo().getClientHostname());
            if (context.getLoginUser() != null) {
                // The operator is recorded as name(id), e.g. "admin(1)"; it is left unset when
                // nobody is logged in.
                operationLog.setOperateId(context.getLoginUser().getLoginUserName() + "(" + context.getLoginUser().getLoginUserId() + ")");
            }
            operationLog.setOperateTime(context.getVisitTime());
            String action = context.getRequestInfo().getRequestUri();
            // Captures the word before ".action" in the last path segment. For
            // "/app/order/store2Action.action" group 1 is "store2Action", and the look-behind
            // strips "Action" only when a digit precedes it, giving "store2", while "storeAction"
            // stays unchanged. When the URI does not match, the element code is left unset.
            Matcher matcher = Pattern.compile(".+/(\\w+)\\.action(?:\\?.+)*").matcher(action);
            if (matcher.matches()) {
                operationLog.setElementCode(matcher.group(1).replaceFirst("(?<=\\d)Action", ""));
            }
            // The end time is taken after the record is built, while the start time comes from the
            // context's visit time.
            operationLog.setOperateEndTime(Calendar.getInstance().getTime());
            int ret = operationLogMapper.save(operationLog);
            if (log.isDebugEnabled()) {
                if (ret > 0) {
                    log.debug("Save operation log for {} OK", operationLog.getElementCode());
                } else {
                    log.debug("Save operation log for {} NG", operationLog.getElementCode());
                }
            }
        } catch (Exception e) {
            // Any exception is logged at warn level and not rethrown, so a failed save does not
            // reach the caller.
            log.warn("Save operation log failed.", e);
        }
    }
}
