/*
 * Holds one operation log record. It inherits the operator id and name and adds the request
 * details, the invoked class and method with raw and processed parameters, and app, module, menu
 * and operation names. It also keeps timing as strings, a success flag and error fields matching
 * ErrorInfo. Inherited setters return OperatorInfo, so call them last in a chain. toString omits
 * the inherited operator fields because callSuper is not set.
 */
package com.valbevio.concise.core.oplog.entity;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * Description 系统操作日志实体类<br />
 *
 */
@Setter
@Getter
@Accessors(chain = true)
@ToString
public class SysOpLog extends OperatorInfo implements Serializable {
    /**
     * The fixed value keeps serialized records readable across compatible field changes, but
     * OperatorInfo declares none, so its part still uses a computed one.
     */
    private static final long serialVersionUID = 3091083514284922385L;

    /**
     * Boxed, so a new record has null here, while the primitive flags below start false, meaning
     * orNormal reads as failed until set.
     */
    private Integer id;

    /**
     * 请求开始时间/字符串表达
     */
    private String beginDate;

    // ---------- 请求详情 -------------

    /**
     * 是否存在二级代理
     */
    private boolean orPetIp;

    /**
     * ip地址
     */
    private String ipAddress;

    /**
     * ip段信息
     */
    private String ipMsgInfo;

    /**
     * HttpUri
     */
    private String httpUri;

    /**
     * 请求设备
     */
    private String deviceType;

    /**
     * 请求method
     */
    private String httpMethod;

    /**
     * ContentType
     */
    private String contentType;

    /************* 执行的方法相关 *********/

    /**
     * 类名（包含包名）
     */
    private String className;
    /**
     * 方法名
     */
    private String methodName;

    /**
     * 原始参数
     */
    private String originalParameter;

    /**
     * 经执行代码器处理后的操作参数
     */
    private String operateParameter;

    // ---------------  追加扩充信息  ----------------------

    /**
     * 当前应用名称
     */
    private String appName;

    /**
     * 模块名称
     */
    private String moduleName;

    /**
     * 菜单名称
     */
    private String menuName;

    /**
     * 操作名称
     */
    private String operaName;

    /**
     * 使用时间
     */
    private String intervalsTime;

    /**
     * 是否执行正常
     */
    private boolean orNormal;

    /**
     * 执行的代码
     */
    private String executeCode;

    /**
     * 执行返回结果
     */
    private String executeResult;

    /**
     * 异常堆栈
     */
    private String stack;

    /**
     * 请求结束时间/字符串表达
     */
    private String endDate;

    /**
     * 创建时间
     */
    private String createTime;
}
