/*
 * Serializable record of one operation-log entry, handed to OpLogCallback.opCallback. Lombok
 * generates getters and setters, with setters returning this so calls chain, and a toString that
 * also includes Object's toString through callSuper. The three Date fields share the pattern
 * yyyy-MM-dd HH:mm:ss: DateTimeFormat lets Spring bind them from request text, and JsonFormat
 * makes Jackson write and read them in GMT+8. Durations, result codes, stack traces and parameters
 * are all kept as strings.
 */
package com.valbevio.concise.until.core.oplog;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.io.Serializable;
import java.util.Date;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

import org.springframework.format.annotation.DateTimeFormat;

/**
 * @ClassName SysOpLog
 */
@Getter
@Setter
@Accessors(chain = true)
@ToString(callSuper = true)
public class SysOpLog implements Serializable {

	/**
	 * Fixed serialization id; changing it makes instances serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 3091083514284922385L;

	/**
	 * 日志编码
	 */
	private Integer id;

	/**
	 * 是否成功
	 */
	private boolean orNormal;

	/**
	 * 操作人名称
	 */
	private String userName;

	/**
	 * 操作人编码
	 */
	private String userCode;

	/**
	 * 操作IP
	 */
	private String operatorIp;

	/**
	 * 开始操作时间
	 */
	@DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss",timezone = "GMT+8")
	private Date beginDate;

	/**
	 * 结束操作时间
	 */
	@DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss",timezone = "GMT+8")
	private Date endDate;

	/**
	 * 操作接口使用路径
	 */
	private String httpUri;

	/**
	 * Http 请求方式
	 */
	private String httpStyle;


	/**
	 * 操作对象(类名)
	 */
	private String className;

	/**
	 * 操作方法(方法名)
	 */
	private String methodName;

	/**
	 * 操作参数
	 */
	private String operateParameter;

	/**
	 * 操作应用名称
	 */
	private String appName;

	/**
	 * 操作模块
	 */
	private String moduleName;

	/**
	 * 所属菜单
	 */
	private String menuName;

	/**
	 * 操作名称
	 */
	private String operaName;

	/**
	 * 操作持续时间
	 */
	private String intervalsTime;

	/**
	 * 操作返回内容统一编码
	 */
	private String executeCode;

	/**
	 * 错误异常
	 */
	private String stack;

	/**
	 * 返回结果
	 */
	private String executeResult;

	/**
	 * 操作创建人
	 */
	private String createUser;

	/**
	 * 操作创建时间
	 */
	@DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss",timezone = "GMT+8")
	private Date createTime;
}
