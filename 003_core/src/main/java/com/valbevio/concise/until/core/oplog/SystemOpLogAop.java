/*
 * Wraps every method annotated with SystemOpLogTag in around advice that builds one SysOpLog per
 * call. getSysLog fills it from the current servlet request, the target method and the annotation
 * before the method runs. After the method returns or throws, the advice adds the outcome, the
 * execute code and the timing, then passes the record to a callback bean chosen through
 * SysOpLogProperties. A failure is still recorded and is then rethrown as a CustomException. The
 * properties and the Environment are injected by Spring and shared across calls, while each
 * SysOpLog is local to a single invocation.
 */
package com.valbevio.concise.until.core.oplog;

import cn.hutool.core.date.DateUnit;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.text.StrBuilder;
import cn.hutool.core.util.StrUtil;
import cn.hutool.json.JSONUtil;

import com.valbevio.concise.until.conf.SysOpLogProperties;
import com.valbevio.concise.until.core.AppContextUtil;
import com.valbevio.concise.until.core.exception.CustomException;
import com.valbevio.concise.until.core.result.ResultEnum;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Date;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.EnvironmentAware;
import org.springframework.core.annotation.Order;
import org.springframework.core.env.Environment;
import org.springframework.validation.BindingResult;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.support.StandardMultipartHttpServletRequest;

/**
 * Spring treats lower order values as higher precedence, so this aspect sits inside any advice
 * with an order below 5 and outside any with an order above 5.
 */
@Aspect
@Order(5)
public class SystemOpLogAop implements EnvironmentAware {
    private static final Logger log = LoggerFactory.getLogger(SystemOpLogAop.class);

    /**
     * Supplies the result field that holds the execute code, the console-print flag and the
     * callback that receives each finished record.
     */
    @Resource(type = SysOpLogProperties.class)
    private SysOpLogProperties sysOpLogProperties;

    /**
     * Set by Spring through setEnvironment and used only to resolve placeholders in the
     * annotation's appName.
     */
    private Environment environment;

    @Override
    public void setEnvironment(Environment environment) {
        this.environment = environment;
    }

    /**
     * 定义AOP扫描注解和切点
     */
    @Pointcut("@annotation(SystemOpLogTag)")
    private void sysLogAspect() {

    }

    @Around("sysLogAspect() && @annotation(systemOpLogTag)")
    protected Object around(ProceedingJoinPoint joinPoint, SystemOpLogTag systemOpLogTag) {
        SysOpLog sysOpLog = new SysOpLog();
        try {
            Date beginDate = new Date();
            // Starts as a normal call and is set to false only in the catch block.
            sysOpLog.setOrNormal(true);
            sysOpLog.setBeginDate(beginDate);
            // Runs before proceed so that the URI is already set when the catch block builds its
            // stack text; if no request is bound, this call throws and the failure path logs a
            // null URI.
            getSysLog(joinPoint, sysOpLog);
            //执行接口
            Object result = joinPoint.proceed();
            // A null result becomes the text "null", which is not JSON, so no execute code is
            // read. For a result whose JSON has "code":200, with "code" as the configured name,
            // the execute code becomes "200"; if that key is absent, the default code is used.
            if (JSONUtil.isJson(result + "")) {
                final Object resultCode = JSONUtil.parseObj(result).getOrDefault(sysOpLogProperties.getExecuteCodeName(), CodeEnum.DEFAULT.getCode());
                sysOpLog.setExecuteCode(String.valueOf(resultCode));
            }
            // The result is wrapped in an array so that toJson can be reused, which gives the form
            // "<json>;".
            final Object[] resultObj = {result};
            final String resultJson = toJson(resultObj);
            sysOpLog.setExecuteResult(resultJson);
            sysOpLog.setCreateTime(new Date());
            final Date endDate = new Date();
            sysOpLog.setEndDate(endDate);
            // 耗时,单位毫秒
            final long between = DateUtil.between(beginDate, endDate, DateUnit.MS);
            sysOpLog.setIntervalsTime(between + "");
            if (sysOpLogProperties.isConsolePrint()) {
                log.info("操作记录----->{}", sysOpLog);
            }
            callback(sysOpLog);
            return result;
        } catch (Throwable throwable) {
            if (sysOpLogProperties.isConsolePrint()) {
                log.error("异常堆栈:{}:{}", throwable.getStackTrace()[0], throwable.getMessage());
            }
            final StrBuilder strBuilder = new StrBuilder();
            // Only the top stack frame is described: its class, method and line, together with the
            // request URI and the exception message.
            strBuilder.append("异常--->").append("类:").append(throwable.getStackTrace()[0].getClassName())
                    .append(";请求路径:").append(sysOpLog.getHttpUri())
                    .append(";方法:").append(throwable.getStackTrace()[0].getMethodName())
                    .append(";行数:").append(throwable.getStackTrace()[0].getLineNumber())
                    .append(";信息:").append(throwable.getMessage());
            // On this path the execute code is always the server-failure code, whatever the method
            // would have returned.
            sysOpLog.setExecuteCode(ResultEnum.SERVER_FAIL.getCode() + "");
            sysOpLog.setOrNormal(false);
            sysOpLog.setStack(strBuilder.toString());
            // 失败时同样记录创建时间、结束时间与耗时
            sysOpLog.setCreateTime(new Date());
            sysOpLog.setEndDate(new Date());
            sysOpLog.setIntervalsTime(DateUtil.between(sysOpLog.getBeginDate(), sysOpLog.getEndDate(), DateUnit.MS) + "");
            callback(sysOpLog);
            // The caller receives a CustomException whose message joins the top frame and the
            // original message; the original exception is not attached.
            throw new CustomException(throwable.getStackTrace()[0] + ";" + throwable.getMessage());
        }
    }

    private void callback(SysOpLog sysOpLog) {
        // The callback bean is looked up through the static application context on every call
        // rather than being held in a field.
        AppContextUtil.getApplicationContext().getBean(sysOpLogProperties.getCallback()).opCallback(sysOpLog);
    }

    /**
     * 组装日志信息
     */
    private void getSysLog(ProceedingJoinPoint joinPoint, SysOpLog sysOpLog) {
        // Outside a request-bound thread, requireNonNull throws, and around's catch turns that
        // into a failure record.
        HttpServletRequest request = ((ServletRequestAttributes) Objects.requireNonNull(RequestContextHolder.getRequestAttributes())).getRequest();
        final String uri = request.getRequestURI();
        final String method = request.getMethod();
        final String className = joinPoint.getTarget().getClass().getName();
        final String methodName = joinPoint.getSignature().getName();
        final Object[] args = joinPoint.getArgs();
        final String argsJson = toJson(args);
        final String ip = getIp(request);
        //操作ip
        sysOpLog.setOperatorIp(ip);
        //请求路径
        sysOpLog.setHttpUri(uri);
        //请求方式
        sysOpLog.setHttpStyle(method);
        //类
        sysOpLog.setClassName(className);
        //方法
        sysOpLog.setMethodName(methodName);
        //操作参数
        sysOpLog.setOperateParameter(argsJson);
        //获取注解上的信息
        final MethodSignature methodSignature = (MethodSignature) joinPoint.getSignature();
        final Method targetMethod = methodSignature.getMethod();
        // Reads the annotation from the method in the join point signature.
        final SystemOpLogTag systemLogTag = targetMethod.getAnnotation(SystemOpLogTag.class);
        String appName = "";
        if (StrUtil.isNotBlank(systemLogTag.appName())) {
            // A value such as ${spring.application.name} is replaced from the environment, and
            // unresolvable placeholders are left as they are. If the result is blank, the raw
            // annotation text is kept, and a blank appName is stored as an empty string.
            final String resolvedName = environment.resolvePlaceholders(systemLogTag.appName());
            if (StrUtil.isNotBlank(resolvedName)) {
                appName = resolvedName;
            } else {
                appName = systemLogTag.appName();
            }
        }
        //应用
        sysOpLog.setAppName(appName);
        //模块名
        sysOpLog.setModuleName(systemLogTag.moduleName());
        //菜单名
        sysOpLog.setMenuName(systemLogTag.menuName());
        //操作名称
        sysOpLog.setOperaName(systemLogTag.operaName());
    }

    /**
     * @return java.lang.String
     * @descripiton 格式化参数
     */
    private String toJson(Object[] args) {
        // Each kept argument is serialized and followed by ";". A null or empty array gives an
        // empty string.
        final StringBuilder sr = new StringBuilder();
        if (args != null && args.length > 0) {
            for (Object arg : args) {
                // Requests and responses are skipped entirely and leave no separator behind.
                if (arg instanceof HttpServletRequest || arg instanceof HttpServletResponse) {
                    continue;
                }
                // Only the field errors of a binding result are logged, not the whole binding
                // object.
                if (arg instanceof BindingResult) {
                    arg = ((BindingResult) arg).getFieldErrors();
                }
                // Files are logged by their original name only, and a file array is joined with
                // commas, for example "a.png,b.png".
                if (arg instanceof MultipartFile) {
                    arg = ((MultipartFile) arg).getOriginalFilename();
                }
                if (arg instanceof MultipartFile[]) {
                    MultipartFile[] multipartFiles = (MultipartFile[]) arg;
                    arg = Arrays.stream(multipartFiles).map(MultipartFile::getOriginalFilename).collect(Collectors.joining(","));
                }
                if (arg instanceof StandardMultipartHttpServletRequest) {
                    arg = (((StandardMultipartHttpServletRequest) arg).getParameterMap());
                }
                sr.append(JSONUtil.toJsonStr(arg)).append(";");
            }
        }
        return sr.toString();
    }

    /**
     * @return java.lang.String
     * @descripiton 获取ip
     */
    private static String getIp(HttpServletRequest request) {
        String ip = request.getHeader("X-Forwarded-For");
        String unknown = "unknown";
        if (StrUtil.isBlank(ip) || unknown.equalsIgnoreCase(ip)) {
            ip = request.getHeader("X-Real-IP");
            if (StrUtil.isBlank(ip) || unknown.equalsIgnoreCase(ip)) {
                return request.getRemoteAddr();
            } else {
                return ip;
            }
        } else {
            int index = ip.indexOf(',');
            if (index != -1) {
                return ip.substring(0, index);
            } else {
                return ip;
            }
        }
    }
}
