/*
 * Declares six empty nested marker interfaces, one per kind of operation, that can serve as
 * validation group types.
 */
package com.valbevio.concise.core.validate;

public interface ValidGroup {

    interface Default {
    }

    interface Insert {
    }

    interface Update {
    }

    interface Delete {
    }

    interface Select {
    }

    interface Others {
    }

}
