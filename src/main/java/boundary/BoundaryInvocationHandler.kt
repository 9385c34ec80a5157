package boundary

import org.chromium.support_lib_boundary.util.BoundaryInterfaceReflectionUtil
import java.lang.reflect.InvocationHandler

/** Hands [obj] across the boundary: calls on it reach obj's own boundary interface methods. */
class BoundaryInvocationHandler(obj: Any) :
    InvocationHandler by BoundaryInterfaceReflectionUtil.createInvocationHandlerFor(obj)!!
