-- What no entity maps, run after Hibernate has made the tables (spring.datasource.data).
-- TB_B_ACCOUNT.ACCOUNT_NAME_PAD: the account name padded for sorting (001 AccountMysqlRepository).
ALTER TABLE TB_B_ACCOUNT ADD COLUMN IF NOT EXISTS ACCOUNT_NAME_PAD varchar(120) AS (LPAD(ACCOUNT_NAME, 120, ' ')) VIRTUAL;
-- FLAG: marks the rows a data-API group refresh has seen (001 AccountGroupMysqlRepository, 015 GroupOrganizationAccountMysqlRepository).
ALTER TABLE TB_B_ACCOUNT_GROUP ADD COLUMN IF NOT EXISTS FLAG varchar(10);
ALTER TABLE TB_B_GROUP_ORG_ACCOUNT ADD COLUMN IF NOT EXISTS FLAG varchar(10);
-- ANY_VALUE, which MariaDB lacks (015 GroupOrganizationAccountMysqlRepository).
CREATE FUNCTION IF NOT EXISTS ANY_VALUE(v TEXT) RETURNS TEXT DETERMINISTIC RETURN v;
-- The settings the code reads: import template notes, organization code numbering, appeal settings.
INSERT IGNORE INTO TB_B_CONFIG (ID, DELETED, CATEGORY_CODE, NAME, CONFIG_KEY, CONFIG_VALUE, EDITABLE) VALUES
('301', 0, 'template-setting', '账号导入模板说明', 'template.account.import', '带*号的列必须填写；代码/名称列填写代码或“代码/名称”。', 1),
('302', 0, 'template-setting', '人员导入模板说明', 'template.user.import', '带*号的列必须填写；代码/名称列填写代码或“代码/名称”。', 1),
('304', 0, 'template-setting', '岗位人员导入模板说明', 'template.postOrganizationAccount.import', '带*号的列必须填写；岗位部门填写“代码/名称”。', 1),
('1801', 0, 'organization-setting', '组织机构编码位数', 'organization.code.number.length', '6', 1),
('1802', 0, 'organization-setting', '组织机构编码当前序号', 'organization.code.number', '0', 1),
('2112', 0, 'account-appeal-setting', '申诉手机号脱敏', 'account.appeal.mobile.encrypt', 'true', 1),
('2113', 0, 'account-appeal-setting', '申诉邮箱脱敏', 'account.appeal.email.encrypt', 'true', 1),
('2101', 0, 'account-appeal-setting', '申诉需联系手机', 'account.appeal.setting.material.mobile.enabled', 'true', 1),
('2102', 0, 'account-appeal-setting', '申诉需联系邮箱', 'account.appeal.setting.material.email.enabled', 'false', 1),
('2103', 0, 'account-appeal-setting', '申诉需其他材料', 'account.appeal.setting.material.other.enabled', 'false', 1),
('2104', 0, 'account-appeal-setting', '申诉需入口信息', 'account.appeal.setting.material.entryPoint.enabled', 'false', 1),
('2105', 0, 'account-appeal-setting', '申诉自动审核', 'account.appeal.setting.mode.auto.enabled', 'false', 1);
