/*
 * Declares resolve, which takes a Resolver and a value, and transform.
 */
package app.messaging;

public interface Resolvable {

    Object resolve(Resolver resolver, Object s);

    Object transform(Object resolver);
    
}
