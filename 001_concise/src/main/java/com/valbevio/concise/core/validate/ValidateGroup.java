/*
 * Nests six empty marker interfaces that act as validation group keys, so a constraint applies
 * only to chosen operations.
 */
package com.valbevio.concise.core.validate;

/**
 * Valid分组校验
 *
 */
public interface ValidateGroup {


    public interface Default {
    }

    public interface Insert {
    }

    public interface Update {
    }

    public interface Select {
    }

    public interface Delete {
    }

    public interface Others {
    }
}
