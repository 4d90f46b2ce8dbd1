package eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.greenrobot.eventbus.EventBusException;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Stand-in for the event bus's internals (greenrobot EventBus, which no registry serves under the
 * package eventbus that the web screen uses): subscriptions are kept by event type, and post hands
 * an event to each active subscription of its type, on the main thread for ThreadMode.MAIN.
 * Callers lock the bus while they change its maps.
 */
public final class EventBus {
    public static final EventBus defaultInstance = new EventBus();

    public final Map<Object, List<Class<?>>> typesBySubscriber = new HashMap<>();
    public final Map<Class<?>, List<Subscription>> subscriptionsByEventType = new HashMap<>();
    public final Logger logger = Logger.getLogger("EventBus");

    public static EventBus getDefault() {
        return defaultInstance;
    }

    public final void subscribe(Object subscriber, SubscriberMethod subscriberMethod) {
        Class<?> eventType = subscriberMethod.eventType;
        List<Subscription> subscriptions = subscriptionsByEventType.get(eventType);
        if (subscriptions == null) {
            subscriptions = new ArrayList<>();
            subscriptionsByEventType.put(eventType, subscriptions);
        }
        // Higher priorities are delivered first, equal ones in the order they subscribed
        int position = 0;
        while (position < subscriptions.size()
                && subscriptions.get(position).subscriberMethod.priority >= subscriberMethod.priority) {
            position++;
        }
        subscriptions.add(position, new Subscription(subscriber, subscriberMethod));
        List<Class<?>> types = typesBySubscriber.get(subscriber);
        if (types == null) {
            types = new ArrayList<>();
            typesBySubscriber.put(subscriber, types);
        }
        types.add(eventType);
    }

    public final void post(Object event) {
        List<Subscription> subscriptions;
        synchronized (this) {
            List<Subscription> registered = subscriptionsByEventType.get(event.getClass());
            if (registered == null) {
                return;
            }
            subscriptions = new ArrayList<>(registered);
        }
        for (Subscription subscription : subscriptions) {
            if (subscription.subscriberMethod.threadMode == ThreadMode.MAIN
                    && Looper.myLooper() != Looper.getMainLooper()) {
                new Handler(Looper.getMainLooper()).post(new Delivery(subscription, event));
            } else {
                deliver(subscription, event);
            }
        }
    }

    // A subscription unregistered before its turn came is skipped
    public static void deliver(Subscription subscription, Object event) {
        if (!subscription.active) {
            return;
        }
        try {
            subscription.subscriberMethod.method.invoke(subscription.subscriber, event);
        } catch (InvocationTargetException e) {
            throw new EventBusException("Subscriber failed on " + event.getClass().getName(), e.getCause());
        } catch (IllegalAccessException e) {
            throw new EventBusException(e);
        }
    }

    public static final class Delivery implements Runnable {
        public final Subscription subscription;
        public final Object event;

        public Delivery(Subscription subscription, Object event) {
            this.subscription = subscription;
            this.event = event;
        }

        @Override
        public final void run() {
            deliver(subscription, event);
        }
    }
}
