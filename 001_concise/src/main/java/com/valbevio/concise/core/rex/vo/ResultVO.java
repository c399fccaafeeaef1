/*
 * Response envelope holding a success flag, a code, a message, an optional payload and a
 * creation-time string. The static factories are the usual way to build it. Success variants set
 * state true and ResultEnum.SUCCESS's code unless a code is passed in. Fail variants set state
 * false and ResultEnum.FAIL's code or the given one. Each factory stamps time with DateUtil.now()
 * when it builds the object.
 */
package com.valbevio.concise.core.rex.vo;

import cn.hutool.core.date.DateUtil;

import com.valbevio.concise.until.core.result.ResultEnum;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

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
    @ApiModelProperty(value = "返回时间")
    private String time;

    /**
     * A String argument selects this overload over success(T), so success("done") sets msg to
     * "done" and leaves data null; to return a String payload, use success(msg, t).
     */
    public static <T> ResultVO<T> success(String msg) {
        ResultVO<T> r = new ResultVO<>();
        r.setState(true);
        r.setCode(ResultEnum.SUCCESS.getCode());
        r.setMsg(msg);
        r.setTime(DateUtil.now());
        return r;
    }

    public static <T> ResultVO<T> success(T t) {
        ResultVO<T> r = new ResultVO<>();
        r.setState(true);
        r.setCode(ResultEnum.SUCCESS.getCode());
        // The message comes from ResultEnum.SUCCESS, not from the caller.
        r.setMsg(ResultEnum.SUCCESS.getMsg());
        r.setData(t);
        r.setTime(DateUtil.now());
        return r;
    }

    public static <T> ResultVO<T> success(String msg, T t) {
        ResultVO<T> r = new ResultVO<>();
        r.setState(true);
        r.setCode(ResultEnum.SUCCESS.getCode());
        r.setMsg(msg);
        r.setData(t);
        r.setTime(DateUtil.now());
        return r;
    }

    /**
     * The code is the caller's, so state can be true while code differs from SUCCESS's code.
     */
    public static <T> ResultVO<T> success(Integer code, String msg, T t) {
        ResultVO<T> r = new ResultVO<>();
        r.setState(true);
        r.setCode(code);
        r.setMsg(msg);
        r.setData(t);
        r.setTime(DateUtil.now());
        return r;
    }

    /**
     * data stays null here and in fail(code, msg).
     */
    public static <T> ResultVO<T> fail(String msg) {
        ResultVO<T> r = new ResultVO<>();
        r.setState(false);
        r.setCode(ResultEnum.FAIL.getCode());
        r.setMsg(msg);
        r.setTime(DateUtil.now());
        return r;
    }

    public static <T> ResultVO<T> fail(Integer code, String msg) {
        ResultVO<T> r = new ResultVO<>();
        r.setState(false);
        r.setCode(code);
        r.setMsg(msg);
        r.setTime(DateUtil.now());
        return r;
    }

    public static <T> ResultVO<T> fail(Integer code, String msg, T t) {
        ResultVO<T> r = new ResultVO<>();
        r.setState(false);
        r.setCode(code);
        r.setMsg(msg);
        r.setData(t);
        r.setTime(DateUtil.now());
        return r;
    }

    @Override
    public String toString() {
        // msg and time are printed in quotes, data through its own toString, and null fields
        // appear as null.
        return "{" +
                "state=" + state +
                ", code=" + code +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                ", time='" + time + '\'' +
                '}';
    }


    /**
     * The setters do no checks, so state and code can be changed to disagree with each other.
     */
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
