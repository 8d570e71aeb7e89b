package exceptions;

import h9.a2_2;
import h9.r0_2;

import x8.g_2;

public abstract class BaseExceptionHandlerElement extends a2_2 implements r0_2 {

    /**
     * The context argument is ignored. All construction goes through the private no-argument
     * constructor.
     */
    public BaseExceptionHandlerElement(g_2 context) {
        this();
    }

    private BaseExceptionHandlerElement() {}
}
