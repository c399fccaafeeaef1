/*
 * Aspect that records an operation log for each method carrying SystemOpLogTag or ApiOperation.
 * around takes the current HTTP request and lets getSysLog fill the record with operator, client,
 * request and annotation data. It then runs the method and stores its outcome code and serialized
 * result; on failure it stores error details and rethrows. The finally block adds timing, adds IP
 * information for non-inner addresses, and hands the record to the OpLogCallback bean whose class
 * SysOpLogProperties names.
 */
package com.valbevio.concise.core.oplog;

import cn.hutool.core.date.DateUnit;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.net.NetUtil;
import cn.hutool.core.util.ArrayUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.http.useragent.UserAgentUtil;
import cn.hutool.json.JSONUtil;

import com.valbevio.concise.until.core.AppContextUtil;
import com.valbevio.concise.core.common.untils.ConciseUtil;
import com.valbevio.concise.core.oplog.config.SysOpLogProperties;
import com.valbevio.concise.core.oplog.entity.ErrorInfo;
import com.valbevio.concise.core.oplog.entity.OperatorInfo;
import com.valbevio.concise.core.oplog.entity.SysOpLog;
import com.valbevio.concise.core.oplog.enums.SysOpLogEnum;
import com.valbevio.concise.until.core.oplog.SystemOpLogTag;
import com.valbevio.concise.core.rex.RexCallBack;
import com.valbevio.concise.core.rex.config.SysGlobalRexProperties;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.lang.reflect.Method;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import lombok.SneakyThrows;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.EnvironmentAware;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.core.env.Environment;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * @Description : 操作日志记录AOP
 *                  方法的返回结果信息注意 -> 结构中必须存在一个状态信息 字段名由 executeCodeName 配置
 */
@Aspect
public class SystemOpLogAop implements EnvironmentAware {
    private static final Logger log = LoggerFactory.getLogger(SystemOpLogAop.class);
    /**
     * Injected by type; it supplies the result field that holds the status code, the application
     * name and the callback class.
     */
    @Resource(type = SysOpLogProperties.class)
    private SysOpLogProperties sysOpLogProperties;
    /**
     * Decides whether failures are passed to the global exception callback.
     */
    @Resource(type = SysGlobalRexProperties.class)
    private SysGlobalRexProperties sysGlobalRexProperties;
    private Environment environment;

    @Override
    public void setEnvironment(Environment environment) {
        this.environment = environment;
    }

    /**
     * Either annotation on its own is enough for a method to be wrapped.
     */
    @Pointcut("@annotation(com.valbevio.concise.until.core.oplog.SystemOpLogTag) || @annotation(io.swagger.annotations.ApiOperation)")
    private void sysLogAspect() {
    }

    /**
     * requireNonNull throws when no request is bound to the current thread, so matched methods
     * called outside an HTTP request fail before they run. SneakyThrows lets the Throwable from
     * proceed escape without being declared.
     */
    @SneakyThrows
    @Around("sysLogAspect()")
    protected Object around(ProceedingJoinPoint joinPoint) {
        //获取request 对象
        HttpServletRequest request = ((ServletRequestAttributes) Objects.requireNonNull(RequestContextHolder.getRequestAttributes())).getRequest();

        SysOpLog sysOpLog = new SysOpLog();

        Date beginDate = new Date();
        sysOpLog.setBeginDate(DateUtil.formatDateTime(beginDate));

        // Request data is collected before proceeding, so it is in the record even when the method
        // throws.
        getSysLog(joinPoint, request, sysOpLog);

        Object result;
        try {
            // This is set before proceeding; the catch block sets it to false on failure.
            sysOpLog.setOrNormal(true);
            result = joinPoint.proceed();
            // The code is read only when the result's string form looks like JSON, and SUCCESS's
            // code is used when the configured field is absent. For any other result, executeCode
            // stays unset.
            if (ObjectUtil.isNotNull(result) && JSONUtil.isTypeJSON(result.toString())) {
                Object resultCode = JSONUtil.parseObj(result).getOrDefault(sysOpLogProperties.getExecuteCodeName(), SysOpLogEnum.SUCCESS.getCode());
                sysOpLog.setExecuteCode(String.valueOf(resultCode));
            }
            // 返回类型转换为字符串
            Object[] resultObj = {result};
            // The result is wrapped in an array so that the same ConciseUtil.toJson call used for
            // the arguments can serialize it.
            String resultJson = ConciseUtil.toJson(resultObj);
            sysOpLog.setExecuteResult(resultJson);
        } catch (Throwable throwable) {
            sysOpLog.setOrNormal(false);
            // When global exception handling is on, the configured RexCallBack bean builds the
            // error response, and its code field defaults to FAIL's code. If that response is null
            // or not JSON, the code, result and stack stay unset.
            if (sysGlobalRexProperties.isEnable()) {
                RexCallBack rexCallBack = AppContextUtil.getApplicationContext().getBean(sysGlobalRexProperties.getRexCustomBack());
                Object excRes = rexCallBack.exceptionHandler(throwable, request);
                if (ObjectUtil.isNotNull(excRes) && JSONUtil.isTypeJSON(excRes.toString())) {
                    Object resultCode = JSONUtil.parseObj(excRes).getOrDefault(sysOpLogProperties.getExecuteCodeName(), SysOpLogEnum.FAIL.getCode());
                    sysOpLog.setExecuteCode(String.valueOf(resultCode));
                    sysOpLog.setExecuteResult(excRes.toString());
                    sysOpLog.setStack(ConciseUtil.stackStr(throwable, request));
                }
            } else {
                // Otherwise the OpLogCallback supplies the code, result and stack.
                ErrorInfo errorInfo = getExecuteCode(request, throwable);
                sysOpLog.setExecuteCode(errorInfo.getExecuteCode());
                sysOpLog.setExecuteResult(errorInfo.getExecuteResult());
                sysOpLog.setStack(errorInfo.getStack());
            }
            // Only a fixed message is logged here; the exception's details go into the record.
            log.error("操作日志记录异常");
            // The original exception is rethrown, so callers and exception handlers see its type.
            throw throwable;
        } finally {
            // This runs after success and failure alike, so failed calls are reported to the
            // callback too.
            Date endDate = new Date();
            sysOpLog.setEndDate(DateUtil.formatDateTime(endDate));
            // Elapsed time in milliseconds: a begin of 10:00:00.000 and an end of 10:00:00.250
            // give "250".
            long between = DateUtil.between(beginDate, endDate, DateUnit.MS);
            sysOpLog.setIntervalsTime(String.valueOf(between));
            // createTime is a third timestamp, taken after endDate.
            sysOpLog.setCreateTime(DateUtil.formatDateTime(new Date()));
            // orPetIp is true only for addresses that NetUtil does not count as inner, so the IP
            // lookup hook runs only for those.
            if (sysOpLog.isOrPetIp()) {
                sysOpLog.setIpMsgInfo(getIpMsgInfo(sysOpLog.getIpAddress()));
            }
            callback(sysOpLog);
        }
        return result;
    }

    /**
     * 回调
     *
     * @param sysOpLog
     */
    private void callback(SysOpLog sysOpLog) {
        // getBean(Class) throws when no bean of the configured callback type exists, and this
        // lookup repeats on every call.
        AppContextUtil.getApplicationContext().getBean(sysOpLogProperties.getCallback()).opCallback(sysOpLog);
    }

    /**
     * 回调 接口获取操作用户信息
     *
     * @param request
     * @return {@link OperatorInfo}
     */
    private OperatorInfo getOperatorInfo(HttpServletRequest request) {
        return AppContextUtil.getApplicationContext().getBean(sysOpLogProperties.getCallback()).getOperatorInfo(request);
    }

    private ErrorInfo getExecuteCode(HttpServletRequest request, Throwable throwable) {
        return AppContextUtil.getApplicationContext().getBean(sysOpLogProperties.getCallback()).getExecuteCode(throwable, request);
    }

    /**
     * 获取IP信息
     *
     * @param ipAddress
     * @return
     */
    private String getIpMsgInfo(String ipAddress) {
        return AppContextUtil.getApplicationContext().getBean(sysOpLogProperties.getCallback()).getIpMsgInfo(ipAddress);
    }

    private void getSysLog(ProceedingJoinPoint joinPoint, HttpServletRequest request, SysOpLog sysOpLog) {
        // A null OperatorInfo is skipped, and blank fields become empty strings.
        OperatorInfo operatorInfo = getOperatorInfo(request);
        if (ObjectUtil.isNotNull(operatorInfo)) {
            sysOpLog.setOperatorUnique(StrUtil.blankToDefault(operatorInfo.getOperatorUnique(), ""));
            sysOpLog.setOperatorName(StrUtil.blankToDefault(operatorInfo.getOperatorName(), ""));
        }
        //请求的方法名
        String className = joinPoint.getTarget().getClass().getName();
        // The class name comes from the target object, and the method name from the join point
        // signature.
        String methodName = joinPoint.getSignature().getName();
        // 方法的参数
        Object[] args = joinPoint.getArgs();
        String argsJson = ConciseUtil.toJson(args);
        // The User-Agent header is parsed and stored as JSON text.
        sysOpLog.setDeviceType(JSONUtil.toJsonStr(UserAgentUtil.parse(request.getHeader("User-Agent"))));
        String ip = ConciseUtil.getIp(request);
        sysOpLog.setIpAddress(ip);
        // Inner addresses are flagged so that the finally block in around skips the IP lookup for
        // them.
        boolean orInner = NetUtil.isInnerIP(ip);
        sysOpLog.setOrPetIp(!orInner);

        sysOpLog.setHttpUri(request.getRequestURI());
        sysOpLog.setHttpMethod(request.getMethod());


        sysOpLog.setContentType(request.getContentType());
        sysOpLog.setClassName(className);
        sysOpLog.setMethodName(methodName);
        //原始参数
        Map<String, Object> originalParameter = new HashMap<>();
        // Single-valued parameters are stored as plain strings and multi-valued ones as arrays,
        // while empty arrays are skipped: ?a=1&b=2&b=3 gives {"a":"1","b":["2","3"]}.
        Map<String, String[]> parameterMap = request.getParameterMap();
        for (String parameter : parameterMap.keySet()) {
            String[] strings = parameterMap.get(parameter);
            if (ArrayUtil.isNotEmpty(strings)) {
                if (strings.length == 1) {
                    originalParameter.put(parameter, strings[0]);
                } else {
                    originalParameter.put(parameter, strings);
                }
            }
        }
        sysOpLog.setOriginalParameter(JSONUtil.toJsonStr(originalParameter));
        //操作方法参数
        sysOpLog.setOperateParameter(argsJson);
        // This Method from the signature is where the annotations are looked up.
        Method method = ((MethodSignature) joinPoint.getSignature()).getMethod();

        String appName = sysOpLogProperties.getAppName();
        String moduleName = "";
        String menuName = "";
        String operaName = "";
        SystemOpLogTag tag = method.getAnnotation(SystemOpLogTag.class);
        // SystemOpLogTag takes precedence; when it is present, Api and ApiOperation are not
        // consulted.
        if (tag != null) {
            moduleName = tag.moduleName();
            menuName = tag.menuName();
            operaName = tag.operaName();
        } else {
            // AnnotationUtils.findAnnotation also searches the class's supertypes, unlike the
            // direct getAnnotation calls on the method.
            Api api = AnnotationUtils.findAnnotation(method.getDeclaringClass(), Api.class);
            if (api != null) {
                String[] tags = api.tags();
                // All tags are joined with commas when the first tag is not blank, so
                // {"user","admin"} gives "user,admin"; otherwise Api's value is used.
                if (ArrayUtil.isNotEmpty(tags) && StrUtil.isNotBlank(tags[0])) {
                    moduleName = String.join(",", tags);
                } else {
                    moduleName = api.value();
                }
            }
            ApiOperation annotation = method.getAnnotation(ApiOperation.class);
            if (annotation != null) {
                // ApiOperation's value becomes the menu name and its notes the operation name,
                // with blanks turned into empty strings.
                menuName = StrUtil.blankToDefault(annotation.value(), "");
                operaName = StrUtil.blankToDefault(annotation.notes(), "");
            }
        }
        sysOpLog.setAppName(appName);
        sysOpLog.setModuleName(moduleName);
        sysOpLog.setMenuName(menuName);
        sysOpLog.setOperaName(operaName);
    }
}
