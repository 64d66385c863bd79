INSERT INTO jes_inst (INST_ID, INST_NAME, INST_LEVEL, PARENT_ID) VALUES ('0001', '总行', '1', NULL), ('0101', '北京分行', '2', '0001');
INSERT INTO jes_department (DEPART_ID, DEPART_NAME, INST_ID) VALUES ('D01', '信息科技部', '0001');
INSERT INTO jes_user (USER_ID, USER_NAME, USER_CNAME, PASSWORD, INST_ID, DEPART_ID, MOBILE, ENABLED, LAST_MODIFY_DATE) VALUES
  ('admin', 'admin', '系统管理员', '240be518fabd2724ddb6f04eeb1da5967448d7e831c08c8fa822809f74c720a9', '0001', 'D01', '13900000000', 'Y', FORMATDATETIME(CURRENT_DATE, 'yyyy-MM-dd')),
  ('zhangsan', 'zhangsan', '张三', '8d969eef6ecad3c29a3a629280e686cf0c3f5d5a86aff3ca12020c923adc6c92', '0101', 'D01', '13800000000', 'Y', FORMATDATETIME(CURRENT_DATE, 'yyyy-MM-dd'));
INSERT INTO jes_sub_system (SS_ID, SS_NAME, SS_ICON, SS_URL, SS_OUTER_URL, SS_ORDER, ENABLED) VALUES
  ('BSYS', '基础系统', '', '', '', 1, 'Y'), ('RPT', '报表系统', '', '', '', 2, 'Y');
INSERT INTO jes_ss_admin (SS_ID, USER_ID) VALUES ('RPT', 'admin');
INSERT INTO jes_auth_role (ROLE_ID, SS_ID, ROLE_NAME, ENABLED) VALUES ('BSYS_ADMIN', 'BSYS', '系统管理员', 'Y'),
  ('BSYS_USER', 'BSYS', '普通用户', 'Y'), ('RPT_USER', 'RPT', '报表用户', 'Y'), ('BSYS_OLD', 'BSYS', '停用角色', 'N');
INSERT INTO jes_auth_user_role (USER_ID, ROLE_ID) VALUES ('admin', 'BSYS_ADMIN'), ('admin', 'RPT_USER'), ('zhangsan', 'BSYS_USER'), ('zhangsan', 'BSYS_OLD');
INSERT INTO jes_menu_info (MENU_ID, SS_ID, MENU_NAME, MENU_URL, PARENT_ID, MENU_ORDER) VALUES
  ('BSYS.04', 'BSYS', '系统管理', NULL, NULL, 1),
  ('BSYS.0402', 'BSYS', '密码管理', 'passwordManager.do?f=BSYS.0402', 'BSYS.04', 2),
  ('BSYS.0403', 'BSYS', '异步下载', 'asynchDownload.do?f=BSYS.asynchDownload', 'BSYS.04', 3),
  ('RPT.01', 'RPT', '报表查询', NULL, NULL, 1),
  ('RPT.0101', 'RPT', '报表浏览', 'report.do?ssId=${ssId}', 'RPT.01', 2);
INSERT INTO jes_auth_role_menu (ROLE_ID, SS_ID, MENU_ID) VALUES ('BSYS_ADMIN', 'BSYS', 'BSYS.04'), ('BSYS_ADMIN', 'BSYS', 'BSYS.0402'),
  ('BSYS_ADMIN', 'BSYS', 'BSYS.0403'), ('RPT_USER', 'RPT', 'RPT.01'), ('RPT_USER', 'RPT', 'RPT.0101'),
  ('BSYS_USER', 'BSYS', 'BSYS.04'), ('BSYS_USER', 'BSYS', 'BSYS.0402'), ('BSYS_OLD', 'BSYS', 'BSYS.0403');
INSERT INTO jes_international (SS_ID, OBJECT_TYPE, OBJECT_ID, MESSAGE_EN_CONTENT) VALUES
  ('BSYS', 'MENU_INFO', 'BSYS.04', 'System Management'), ('BSYS', 'MENU_INFO', 'BSYS.0402', 'Password Management'),
  ('BSYS', 'MENU_INFO', 'BSYS.0403', 'Asynchronous Download'), ('RPT', 'MENU_INFO', 'RPT.0101', 'Report View'),
  ('BSYS', 'SUB_SYSTEM', 'BSYS', 'Basic System'), ('BSYS', 'SUB_SYSTEM', 'RPT', 'Report System');
INSERT INTO jes_button (SS_ID, BUTTON_KEY, BUTTON_TEXT, BUTTON_HIDDEN) VALUES ('BSYS', 'main.billboard.sendtype', '发布公告', 'N'),
  ('BSYS', 'delete.bill.message', '删除', 'N');
INSERT INTO jes_value_stack (SS_ID, VS_ID, VS_TYPE, VS_INFO, CACHE_FLAG) VALUES
  ('BSYS', 'HOMEPAGE.TASK.BSYS', 'SQL', 'SELECT COUNT(*) AS TASK_COUNT FROM jes_user WHERE PASSWORD_INITED=''Q''', 'N'),
  ('BSYS', 'jesVsUserInfo', 'SQL', 'SELECT USER_ID, USER_CNAME FROM jes_user WHERE USER_ID=''${userId}''', 'N');
INSERT INTO jes_config (CONFIG_KEY, CONFIG_VALUE) VALUES ('JES_PROCUCTNAME', '业务管理平台'), ('JES_ENV_TYPE', 'DEV'),
  ('JES_SHOW_BANKNAME', 'Y'), ('JES_LOGIN_LOGO', 'N'), ('BSYS_PASSWORD_EXPIRE', '90'), ('BSYS_INVALID_PASSWORD_TIMES', '5'),
  ('BSYS_FORCE_LOGOFF', 'N'), ('BSYS_LOGIN_INDB', 'N'), ('JES_MESSAGE_DELETABLE', 'Y'), ('JES_PASSWORD_REUSE_DAYS', '90'),
  ('BSYS_HISTORY_PASSWORD_USE_COUNT', '3'), ('BSYS_INIT_PASSWORD', '123456'), ('JES_PAGE_EXPIRE', '120'),
  ('THIRD_PARTY_AUTH_MANAGER', 'original');
