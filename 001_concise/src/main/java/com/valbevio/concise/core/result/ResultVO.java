/*
 * Uniform response envelope for REST endpoints, built through static factory methods rather than
 * by callers setting fields one by one. Every success factory sets state to true and every fail
 * factory sets it to false. Each factory stamps time with the current moment as text from hutool
 * DateUtil.now(). The code comes from ResultEnum unless the factory takes an explicit code, and
 * msg and data are filled from whichever arguments the overload takes.
 */
package com.valbevio.concise.core.result;

import cn.hutool.core.date.DateUtil;

import com.valbevio.concise.until.core.result.ResultEnum;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * Rest接口请求的返回对象
 * <p>
 * Rest逻辑返回的结果集（JSON格式）一般如下：
 * <p>
 * [code]: xxx,
 * <p>
 * [msg]: xxx,
 * <p>
 * [state]: true/false,
 * <p>
 * [data]: xxx
 */
@ApiModel(value = "返回结果VO", description = "返回结果VO")
public class ResultVO<T> {
    @ApiModelProperty(value = "是否成功的状态-true:成功;false:失败")
    private Boolean state;
    @ApiModelProperty(value = "返回标识码-200:成功;其余:失败")
    private Integer code;
    @ApiModelProperty(value = "返回msg")
    private String msg;
    @ApiModelProperty(value = "返回数据")
    private T data;
    /**
     * Kept as text made when the factory ran, in hutool's "yyyy-MM-dd HH:mm:ss" layout, not as a
     * date object.
     */
    @ApiModelProperty(value = "返回时间")
    private String time;

    /**
     * 直接返回成功(单消息内容模式)
     *
     * @param msg 返回描述: 系统消息
     * @return
     */
    public static <T> ResultVO<T> success(String msg) {
        // Message-only success, so data stays null. A call such as success("done") resolves here
        // rather than to success(T), because String is the more specific parameter; to return a
        // String as data, use success(msg, t).
        ResultVO<T> result = new ResultVO<T>();
        result.setState(true);
        result.setCode(ResultEnum.SUCCESS.getCode());
        result.setMsg(msg);
        result.setTime(DateUtil.now());
        return result;
    }

    /**
     * 直接返回成功（单返回体模式）
     *
     * @param t   T为任意类型 返回体数据
     * @param <T> 包含Array、List、Map
     * @return
     */
    public static <T> ResultVO<T> success(T t) {
        // Data-only success: both code and msg come from ResultEnum.SUCCESS, so the caller
        // supplies only the body.
        ResultVO<T> result = new ResultVO<T>();
        result.setState(true);
        result.setCode(ResultEnum.SUCCESS.getCode());
        result.setMsg(ResultEnum.SUCCESS.getMsg());
        result.setData(t);
        result.setTime(DateUtil.now());
        return result;
    }

    /**
     * 直接返回成功
     *
     * @param msg 返回描述: 系统消息
     * @param t   T为任意类型 返回体数据
     * @return
     */
    public static <T> ResultVO<T> success(String msg, T t) {
        // Same as the data-only form, but the caller's message replaces the enum message.
        ResultVO<T> result = new ResultVO<T>();
        result.setState(true);
        result.setCode(ResultEnum.SUCCESS.getCode());
        result.setMsg(msg);
        result.setData(t);
        result.setTime(DateUtil.now());
        return result;
    }

    /**
     * 直接返回成功
     *
     * @param code code码由自己定义（默认都是200）
     * @param msg  返回描述: 接口消息
     * @param t    T为任意类型 返回体数据
     * @return
     */
    public static <T> ResultVO<T> success(Integer code, String msg, T t) {
        // The code is stored as given and not checked, so a non-success number can sit beside
        // state true; state is the field that says whether the call succeeded.
        ResultVO<T> result = new ResultVO<T>();
        result.setState(true);
        result.setCode(code);
        result.setMsg(msg);
        result.setData(t);
        result.setTime(DateUtil.now());
        return result;
    }

    /**
     * 直接返回失败
     *
     * @param msg 返回描述: 接口消息
     * @return
     */
    public static <T> ResultVO<T> fail(String msg) {
        // Failure with the code from ResultEnum.FAIL and no data.
        ResultVO<T> result = new ResultVO<T>();
        result.setState(false);
        result.setCode(ResultEnum.FAIL.getCode());
        result.setMsg(msg);
        result.setTime(DateUtil.now());
        return result;
    }


    /**
     * 直接返回失败
     *
     * @param code code码由自己定义（默认都是500）
     * @param msg  返回描述: 接口消息
     * @return
     */
    public static <T> ResultVO<T> fail(Integer code, String msg) {
        // Failure with a caller-chosen code and no data.
        ResultVO<T> result = new ResultVO<T>();
        result.setState(false);
        result.setCode(code);
        result.setMsg(msg);
        result.setTime(DateUtil.now());
        return result;
    }

    /**
     * 直接返回失败（单返回体模式）
     *
     * @param code code码由自己定义（默认都是500）
     * @param msg  返回描述: 接口消息
     * @param t    T为任意类型 返回体数据
     * @return
     */
    public static <T> ResultVO<T> fail(Integer code, String msg, T t) {
        // The only failure factory that also fills data.
        ResultVO<T> result = new ResultVO<T>();
        result.setState(false);
        result.setCode(code);
        result.setMsg(msg);
        result.setData(t);
        result.setTime(DateUtil.now());
        return result;
    }

    @Override
    public String toString() {
        // Quotes msg and time but not data, which is rendered by its own toString.
        return "{" +
                "state=" + state +
                ", code=" + code +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                ", time='" + time + '\'' +
                '}';
    }

    /**
     * Leaves every field null; the factories fill them afterwards through the setters.
     */
    public ResultVO() {
    }

    public void setState(final Boolean state) {
        this.state = state;
    }

    public void setCode(final Integer code) {
        this.code = code;
    }

    public void setMsg(final String msg) {
        this.msg = msg;
    }

    public void setData(final T data) {
        this.data = data;
    }

    public void setTime(final String time) {
        this.time = time;
    }

    public Boolean getState() {
        return this.state;
    }

    public Integer getCode() {
        return this.code;
    }

    public String getMsg() {
        return this.msg;
    }

    public T getData() {
        return this.data;
    }

    public String getTime() {
        return this.time;
    }
}
