/*
 * JPA entity for TB_B_DICTIONARY: an entry with a code and name that belongs to a DictionaryType
 * and may point to a parent entry in the same table, forming a tree. validateName checks the given
 * name on its own. validateParent loads the proposed parent through DictionaryRepository, taken
 * from the Spring context, checks its type and walks up the parent chain to reject cycles. Both
 * methods throw GoaValidateException on failure, return normally on success and change no field.
 */
package com.mirario.goa.system.domain;

import com.mirario.goa.common.domain.ABaseDomain;
import com.mirario.goa.common.exceptions.GoaValidateException;
import com.mirario.goa.common.utils.SpringContextHolder;
import com.mirario.goa.system.repo.DictionaryRepository;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.apache.commons.lang3.StringUtils;

@Entity
@Table(name = "TB_B_DICTIONARY")
@org.hibernate.annotations.Table(appliesTo = "TB_B_DICTIONARY", comment = "字典")
@ApiModel(value = "Dictionary", description = "字典")
public class Dictionary extends ABaseDomain {

	private static final long serialVersionUID = 6140735361530329183L;

	/**
	 * Matches the varchar(200) size of the NAME column below.
	 */
	private static final int NAME_MAX_LENGTH = 200;

	@Column(name = "CODE", columnDefinition = "varchar(120) not null comment '字典代码'")
	@ApiModelProperty(value = "字典代码")
	private String code;

	@Column(name = "NAME", columnDefinition = "varchar(200) not null comment '字典名称'")
	@ApiModelProperty(value = "字典名称")
	private String name;

	/**
	 * Self-reference through PARENT_ID; null marks a top-level entry.
	 */
	@JoinColumn(name = "PARENT_ID", columnDefinition = "varchar(64) comment '父字典'")
	@ManyToOne(targetEntity = Dictionary.class)
	@ApiModelProperty(value = "父字典")
	private Dictionary parentDictionary;

	@JoinColumn(name = "DICTIONARY_TYPE_ID", columnDefinition = "varchar(64) comment '字典类型'")
	@ManyToOne(targetEntity = DictionaryType.class)
	@ApiModelProperty(value = "字典类型")
	private DictionaryType dictionaryType;

	@Column(name = "ENABLE", columnDefinition = "int(1) default 1 comment '是否启用  1：启用  0：不启用'")
	@ApiModelProperty(value = "是否启用")
	private Boolean enable;

	@Column(name = "SORT", columnDefinition = "bigint(20) comment '排序'")
	@ApiModelProperty(value = "排序")
	private Long sort;

	@Column(name = "IS_DATA_CENTER", columnDefinition = "int(1) default 0 comment '是否来源数据中心'")
	@ApiModelProperty(value = "是否来源数据中心")
	private Boolean isDataCenter;

	public Dictionary() {
	}

	public Dictionary(String id) {
		super(id);
	}

	/**
	 * The name must be given and fit the NAME column; excludeId is the dictionary being edited,
	 * null when creating.
	 */
	public void validateName(String excludeId, String name) {
		// isBlank covers null, empty and whitespace-only names. Running it first keeps
		// name.length() from being called on null.
		if (StringUtils.isBlank(name)) {
			throw new GoaValidateException("字典名称不能为空");
		}
		if (name.length() > NAME_MAX_LENGTH) {
			// Example: a 201-character name fails here, while a 200-character name passes.
			throw new GoaValidateException("字典名称:" + name + ".长度不能超过" + NAME_MAX_LENGTH);
		}
	}

	/**
	 * The parent must exist, belong to the same dictionary type, and must not be this dictionary
	 * or one of its descendants.
	 */
	public void validateParent(String parentId) {
		// A blank parent id means the entry has no parent, so there is nothing to check.
		if (StringUtils.isBlank(parentId)) {
			return;
		}
		// The entity is not a Spring bean, so the repository is looked up from the static context
		// holder. This needs a started application context.
		DictionaryRepository dictionaryRepository = SpringContextHolder.getBean(DictionaryRepository.class);
		Dictionary parent = dictionaryRepository.find(Dictionary.class, parentId);
		if (parent == null) {
			throw new GoaValidateException("父字典项不存在");
		}
		// The type check is skipped when either side has no type; only two known, different type
		// ids fail.
		if (dictionaryType != null && parent.getDictionaryType() != null
				&& !StringUtils.equals(dictionaryType.getId(), parent.getDictionaryType().getId())) {
			throw new GoaValidateException("父字典项与字典项的字典类型不一致");
		}
		// Walks from the proposed parent up through its ancestors. The visited set ends the loop
		// even if stored data already holds a cycle, because add returns false on a repeated id.
		Set<String> visited = new HashSet<>();
		Dictionary current = parent;
		while (current != null && visited.add(current.getId())) {
			// Example: editing A with proposed parent C, where C's parent is B and B's parent is
			// A, reaches A on the third step and throws. A new entry has a null id and skips this
			// test.
			if (getId() != null && getId().equals(current.getId())) {
				throw new GoaValidateException("父字典项不能选择自身或其子字典项");
			}
			current = current.getParentDictionary();
		}
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Dictionary getParentDictionary() {
		return parentDictionary;
	}

	public void setParentDictionary(Dictionary parentDictionary) {
		this.parentDictionary = parentDictionary;
	}

	public DictionaryType getDictionaryType() {
		return dictionaryType;
	}

	public void setDictionaryType(DictionaryType dictionaryType) {
		this.dictionaryType = dictionaryType;
	}

	public Boolean getEnable() {
		return enable;
	}

	public void setEnable(Boolean enable) {
		this.enable = enable;
	}

	public Long getSort() {
		return sort;
	}

	public void setSort(Long sort) {
		this.sort = sort;
	}

	public Boolean getIsDataCenter() {
		return isDataCenter;
	}

	public void setIsDataCenter(Boolean isDataCenter) {
		this.isDataCenter = isDataCenter;
	}
}
