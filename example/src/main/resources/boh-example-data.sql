-- 示例web应用的初始数据（boh-core-schema.sql之后执行）

-- 示例商品表：AuditConfig.xml开启了DEMO_ITEM的审计
CREATE TABLE DEMO_ITEM (
  GUID        VARCHAR(50) NOT NULL PRIMARY KEY,
  CODE        VARCHAR(50) NOT NULL,
  NAME        VARCHAR(200),
  STATUS      VARCHAR(10),
  PRICE       DECIMAL(12,2),
  COST        DECIMAL(12,2),
  DEL_FLAG    CHAR(1) DEFAULT 'N',
  CREATE_ID   VARCHAR(50),
  CREATE_TIME DATETIME,
  UPDATE_ID   VARCHAR(50),
  UPDATE_TIME DATETIME
);

-- 25条商品：SEED01..SEED25，单数在售、双数停售
INSERT INTO DEMO_ITEM (GUID, CODE, NAME, STATUS, PRICE, COST, DEL_FLAG, CREATE_ID, CREATE_TIME, UPDATE_ID, UPDATE_TIME) VALUES
  ('SEED01', 'SEED01', '示例商品01', '1', 11.50, 6.00, 'N', 'system', '2026-01-01 09:00:00', 'system', '2026-01-01 09:00:00'),
  ('SEED02', 'SEED02', '示例商品02', '0', 12.50, 7.00, 'N', 'system', '2026-01-01 09:00:00', 'system', '2026-01-01 09:00:00'),
  ('SEED03', 'SEED03', '示例商品03', '1', 13.50, 8.00, 'N', 'system', '2026-01-01 09:00:00', 'system', '2026-01-01 09:00:00'),
  ('SEED04', 'SEED04', '示例商品04', '0', 14.50, 9.00, 'N', 'system', '2026-01-01 09:00:00', 'system', '2026-01-01 09:00:00'),
  ('SEED05', 'SEED05', '示例商品05', '1', 15.50, 10.00, 'N', 'system', '2026-01-01 09:00:00', 'system', '2026-01-01 09:00:00'),
  ('SEED06', 'SEED06', '示例商品06', '0', 16.50, 11.00, 'N', 'system', '2026-01-01 09:00:00', 'system', '2026-01-01 09:00:00'),
  ('SEED07', 'SEED07', '示例商品07', '1', 17.50, 12.00, 'N', 'system', '2026-01-01 09:00:00', 'system', '2026-01-01 09:00:00'),
  ('SEED08', 'SEED08', '示例商品08', '0', 18.50, 13.00, 'N', 'system', '2026-01-01 09:00:00', 'system', '2026-01-01 09:00:00'),
  ('SEED09', 'SEED09', '示例商品09', '1', 19.50, 14.00, 'N', 'system', '2026-01-01 09:00:00', 'system', '2026-01-01 09:00:00'),
  ('SEED10', 'SEED10', '示例商品10', '0', 20.50, 15.00, 'N', 'system', '2026-01-01 09:00:00', 'system', '2026-01-01 09:00:00'),
  ('SEED11', 'SEED11', '示例商品11', '1', 21.50, 16.00, 'N', 'system', '2026-01-01 09:00:00', 'system', '2026-01-01 09:00:00'),
  ('SEED12', 'SEED12', '示例商品12', '0', 22.50, 17.00, 'N', 'system', '2026-01-01 09:00:00', 'system', '2026-01-01 09:00:00'),
  ('SEED13', 'SEED13', '示例商品13', '1', 23.50, 18.00, 'N', 'system', '2026-01-01 09:00:00', 'system', '2026-01-01 09:00:00'),
  ('SEED14', 'SEED14', '示例商品14', '0', 24.50, 19.00, 'N', 'system', '2026-01-01 09:00:00', 'system', '2026-01-01 09:00:00'),
  ('SEED15', 'SEED15', '示例商品15', '1', 25.50, 20.00, 'N', 'system', '2026-01-01 09:00:00', 'system', '2026-01-01 09:00:00'),
  ('SEED16', 'SEED16', '示例商品16', '0', 26.50, 21.00, 'N', 'system', '2026-01-01 09:00:00', 'system', '2026-01-01 09:00:00'),
  ('SEED17', 'SEED17', '示例商品17', '1', 27.50, 22.00, 'N', 'system', '2026-01-01 09:00:00', 'system', '2026-01-01 09:00:00'),
  ('SEED18', 'SEED18', '示例商品18', '0', 28.50, 23.00, 'N', 'system', '2026-01-01 09:00:00', 'system', '2026-01-01 09:00:00'),
  ('SEED19', 'SEED19', '示例商品19', '1', 29.50, 24.00, 'N', 'system', '2026-01-01 09:00:00', 'system', '2026-01-01 09:00:00'),
  ('SEED20', 'SEED20', '示例商品20', '0', 30.50, 25.00, 'N', 'system', '2026-01-01 09:00:00', 'system', '2026-01-01 09:00:00'),
  ('SEED21', 'SEED21', '示例商品21', '1', 31.50, 26.00, 'N', 'system', '2026-01-01 09:00:00', 'system', '2026-01-01 09:00:00'),
  ('SEED22', 'SEED22', '示例商品22', '0', 32.50, 27.00, 'N', 'system', '2026-01-01 09:00:00', 'system', '2026-01-01 09:00:00'),
  ('SEED23', 'SEED23', '示例商品23', '1', 33.50, 28.00, 'N', 'system', '2026-01-01 09:00:00', 'system', '2026-01-01 09:00:00'),
  ('SEED24', 'SEED24', '示例商品24', '0', 34.50, 29.00, 'N', 'system', '2026-01-01 09:00:00', 'system', '2026-01-01 09:00:00'),
  ('SEED25', 'SEED25', '示例商品25', '1', 35.50, 30.00, 'N', 'system', '2026-01-01 09:00:00', 'system', '2026-01-01 09:00:00');

-- 登录用户U001（登录替身stubs/signin放入会话的用户）的用户信息
INSERT INTO SYS_USER_INFO (LOGIN_USER_ID, LOGIN_USER_NAME, LOGIN_AD_ID, DEPT_ID, DEPT_NAME, JOB_CODE, EMAIL, USER_RANGE) VALUES
  ('U001', '张三', 'zhangsan', 'D100', '上海餐厅', 'RGM', 'zhangsan@example.com', 'STORE');

-- 系统参数：导出最多20行（多于20行的导出被拒绝）；Excel模板目录（相对于工作目录example/）；一个加密的值（明文s3cret-value）
INSERT INTO SYS_PARAMETER (GUID, BELONG_APP, PARAMETER_KEY, PARAMETER_VALUE, IS_ENCRYPTED) VALUES
  ('P1', 'COMMON', 'EXCEL_MAX_ROW', '20', 'N'),
  ('P2', 'COMMON', 'TEMPLATE_DIR', 'src/main/webapp/WEB-INF/template', 'N'),
  ('P3', 'DEMO', 'API_SECRET', 'D397889F275528C3A36754581B0B69D7', 'Y'),
  ('P4', 'COMMON', 'VIRTUAL_PRINTER_DEST', '/home/BOH/YUM/BOH2G/TEMP/PRINT', 'N');

-- 码表：商品状态
INSERT INTO SYS_CODE (GUID, CODE_TYPE, CODE, CODE_NAME, BRAND, DEFAULT_CHECK, SORT_NO) VALUES
  ('C1', 'DEMO_STATUS', '1', '在售', NULL, 1, 1),
  ('C2', 'DEMO_STATUS', '0', '停售', NULL, 0, 2);

-- 菜单（ice:banner按MENU_CODE逐级向上取上级菜单）：后台管理 > 商品管理 > 标签示例（DEMO002）
INSERT INTO SYS_MENU_INFO (MENU_CODE, MENU_POSITION, MODULE_NAME, MENU_LEVEL, SUPERIOR_MENU_CODE, MENU_NAME, MENU_TYPE, MENU_ORDER, PAGE_CODE, MENU_URL, DEL_FLAG) VALUES
  ('BOH', 1, 'BOH', 1, NULL, '后台管理', 0, 1, NULL, NULL, 'N'),
  ('M10', 1, 'BOH', 2, 'BOH', '商品管理', 0, 1, NULL, '/boh/demo/DEMO001Action_Init.action?guid=SEED01', 'N'),
  ('DEMO002', 1, 'BOH', 3, 'M10', '标签示例', 1, 2, 'DEMO002', '/boh/demo/DEMO002Action_Init.action?guid=SEED01', 'N');

-- 输入帮助信息（InputTipCacheSyncServlet启动时读入servlet上下文的inputTipCache）
INSERT INTO SYS_INPUT_TIP (TIP_KEY, TIP_VALUE, UPDATE_TIME, SYNC_FLAG) VALUES
  ('DEMO002.code', '商品编码：6位，字母开头', '2026-01-01 09:00:00', 'N'),
  ('DEMO002.price', '售价（元），含税', '2026-01-02 09:00:00', 'N');
