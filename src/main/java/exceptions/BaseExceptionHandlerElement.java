package exceptions;

import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlinx.coroutines.Delay;
import kotlinx.coroutines.MainCoroutineDispatcher;

public abstract class BaseExceptionHandlerElement extends MainCoroutineDispatcher implements Delay {

    /**
     * The marker argument is ignored. All construction goes through the private no-argument
     * constructor.
     */
    public BaseExceptionHandlerElement(DefaultConstructorMarker marker) {
        this();
    }

    private BaseExceptionHandlerElement() {}
}
