/*
 * Carries the rules for which other user groups (posts) one user group may manage, documented for
 * Swagger. It holds a flag choosing between all groups and setting them one by one, an include
 * list, an exclude list, and a list of per-group MangroupRule entries. There is no logic: each
 * accessor reads or writes its field directly, so lists and nested rules are shared by reference
 * with the caller.
 */
package com.mirario.goa.post.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.List;

/**
 * 用户组（岗位）的可管理用户组设置规则 对象
 *
 */
@ApiModel(value = "GroupMangroupRulesModel", description = "用户组（岗位）的可管理用户组 设置规则的Model对象")
public class GroupMangroupRulesModel implements Serializable {

	private static final long serialVersionUID = 6371699757344057348L;

	@ApiModelProperty(value = "用户组Id")
	private String groupId;
	/**
	 * Boxed Boolean, so a client that omits it leaves null, which is neither the 'all' nor the
	 * 'set individually' choice the description names.
	 */
	@ApiModelProperty(value = "包含所有 [ false:单独设置  true:所有 ]", dataType = "boolean")
	private Boolean includeAll;
	/**
	 * The include and exclude lists are separate, and nothing here stops one id from appearing in
	 * both.
	 */
	@ApiModelProperty(value = "可管理的用户组（包含）")
	private List<String> includeMangroupIds;
	@ApiModelProperty(value = "不可管理的用户组（排除）")
	private List<String> excludeMangroupIds;

	/**
	 * hidden = true keeps this property out of the Swagger model description; it is still an
	 * ordinary field with public accessors.
	 */
	@ApiModelProperty(value = "可管理用户组 设置规则", hidden = true)
	private List<MangroupRule> mangroupRules;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public Boolean getIncludeAll() {
		return includeAll;
	}

	public void setIncludeAll(Boolean includeAll) {
		this.includeAll = includeAll;
	}

	public List<String> getIncludeMangroupIds() {
		return includeMangroupIds;
	}

	public void setIncludeMangroupIds(List<String> includeMangroupIds) {
		this.includeMangroupIds = includeMangroupIds;
	}

	public List<String> getExcludeMangroupIds() {
		return excludeMangroupIds;
	}

	public void setExcludeMangroupIds(List<String> excludeMangroupIds) {
		this.excludeMangroupIds = excludeMangroupIds;
	}

	public List<MangroupRule> getMangroupRules() {
		return mangroupRules;
	}

	public void setMangroupRules(List<MangroupRule> mangroupRules) {
		this.mangroupRules = mangroupRules;
	}

	/**
	 * One rule per target group: canManGroupId names it (its description calls it an organization
	 * Id), and three nullable flags say whether to include all, include the node itself, or
	 * exclude it.
	 */
	public static class MangroupRule {
		@ApiModelProperty(value = "组织机构Id")
		private String canManGroupId;
		@ApiModelProperty(value = "包含所有 [ false:不包含   true:包含]", dataType = "boolean")
		private Boolean includeAll;
		@ApiModelProperty(value = "包含本节点 [ false:不包含   true:包含]", dataType = "boolean")
		private Boolean includeSelf;
		@ApiModelProperty(value = "排除本节点 [ false:不包含   true:包含]", dataType = "boolean")
		private Boolean excludeSelf;

		public String getCanManGroupId() {
			return canManGroupId;
		}

		public void setCanManGroupId(String canManGroupId) {
			this.canManGroupId = canManGroupId;
		}

		public Boolean getIncludeAll() {
			return includeAll;
		}

		public void setIncludeAll(Boolean includeAll) {
			this.includeAll = includeAll;
		}

		public Boolean getIncludeSelf() {
			return includeSelf;
		}

		public void setIncludeSelf(Boolean includeSelf) {
			this.includeSelf = includeSelf;
		}

		public Boolean getExcludeSelf() {
			return excludeSelf;
		}

		public void setExcludeSelf(Boolean excludeSelf) {
			this.excludeSelf = excludeSelf;
		}
	}
}
