package eventbus;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the event bus's method finder (see EventBus): the subscriber methods found per
 * class, and a pool of four search states that a search takes and gives back.
 */
public final class SubscriberMethodFinder {
    public static final Map<Class<?>, List<SubscriberMethod>> METHOD_CACHE = new ConcurrentHashMap<>();
    public static final FindState[] FIND_STATE_POOL = new FindState[4];

    public static final class FindState {
        public final List<SubscriberMethod> subscriberMethods = new ArrayList<>();
        public final Map<Class<?>, Object> anyMethodByEventType = new HashMap<>();
        public final Map<String, Class<?>> subscriberClassByMethodKey = new HashMap<>();
        public final StringBuilder methodKeyBuilder = new StringBuilder(128);
        public Class<?> clazz;
        public boolean skipSuperClasses;

        /**
         * The search walks from the subscriber's class up; a method that a subclass already
         * declared with the same name and event type overrides this one, which is left out.
         */
        public final boolean checkAdd(Method method, Class<?> eventType) {
            methodKeyBuilder.setLength(0);
            methodKeyBuilder.append(method.getName()).append('>').append(eventType.getName());
            String methodKey = methodKeyBuilder.toString();
            if (subscriberClassByMethodKey.containsKey(methodKey)) {
                return false;
            }
            subscriberClassByMethodKey.put(methodKey, method.getDeclaringClass());
            return true;
        }
    }
}
