package eventbus;

/**
 * Stand-in for the event bus's subscription (see EventBus): one subscriber method of one
 * subscriber; active turns false when it is unregistered.
 */
public final class Subscription {
    public final Object subscriber;
    public final SubscriberMethod subscriberMethod;
    public volatile boolean active;

    public Subscription(Object subscriber, SubscriberMethod subscriberMethod) {
        this.subscriber = subscriber;
        this.subscriberMethod = subscriberMethod;
        this.active = true;
    }
}
