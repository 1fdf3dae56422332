/*
 * For a requested type, collects each field of the class and its superclasses that passes both
 * checks on c. The fields are kept in a map keyed by name, in declaration order, and the method
 * returns an s built from that map and a.a(typeToken). Each name maps to an r that reads and
 * writes its field reflectively, and the annotation's extra names only deserialize. Two entries
 * sharing one name stop the build with an IllegalArgumentException.
 */
package com.google.gson.jpush.a.a;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class q implements com.google.gson.jpush.am {
    /**
     * Middle part of the duplicate-name message, placed between the type and the displaced entry's
     * g. The static block XORs each character with a key chosen by its index modulo 5, then
     * interns the result.
     */
    private static final String z;
    /**
     * Package-visible because each r reads factory.a when its field carries the b annotation.
     */
    final com.google.gson.jpush.a.f a;
    private final com.google.gson.jpush.j b;
    private final com.google.gson.jpush.a.s c;

    // decodes the obfuscated string constant
    static {
        char[] decodeChars = "".toCharArray();
        int decodeLen = decodeChars.length;
        int decodeIndex = 0;
        if (decodeLen <= 1 || decodeLen > decodeIndex) {
            do {
                int keyIndex = decodeIndex;
                char[] target = decodeChars;
                while (true) {
                    char encryptChar = target[decodeIndex];
                    int key;
                    switch (keyIndex % 5) {
                        case 0:
                            key = 76;
                            break;
                        case 1:
                            key = 63;
                            break;
                        case 2:
                            key = 91;
                            break;
                        case 3:
                            key = 10;
                            break;
                        default:
                            key = 5;
                            break;
                    }
                    target[decodeIndex] = (char) (key ^ encryptChar);
                    decodeIndex = keyIndex + 1;
                    if (decodeLen != 0) {
                        break;
                    }
                    target = decodeChars;
                    keyIndex = decodeIndex;
                    decodeIndex = decodeLen;
                }
            } while (decodeLen > decodeIndex);
        }
        z = new String(decodeChars).intern();
    }

    public q(com.google.gson.jpush.a.f constructorConstructor, com.google.gson.jpush.j fieldNamingStrategy,
            com.google.gson.jpush.a.s excluder) {
        this.a = constructorConstructor;
        this.b = fieldNamingStrategy;
        this.c = excluder;
    }

    /**
     * Without the c annotation, the single name comes from b.a(field). With it, the name from a()
     * comes first, followed by each entry of b() in order, so the list always holds at least one
     * name.
     */
    private List<String> a(Field field) {
        com.google.gson.jpush.annotations.c annotation = field.getAnnotation(com.google.gson.jpush.annotations.c.class);
        List<String> fieldNames = new LinkedList<>();
        if (annotation == null) {
            fieldNames.add(this.b.a(field));
        } else {
            fieldNames.add(annotation.a());
            String[] alternates = annotation.b();
            for (String alternate : alternates) {
                fieldNames.add(alternate);
            }
        }
        return fieldNames;
    }

    private Map<String, t> a(com.google.gson.jpush.k context, com.google.gson.jpush.b.a<?> typeToken, Class<?> cls) {
        boolean serialize;
        Map<String, t> boundFields = new LinkedHashMap<>();
        if (!cls.isInterface()) {
            com.google.gson.jpush.b.a<?> currentToken = typeToken;
            Type type = typeToken.b();
            // One map is shared across all levels, so same-named fields in subclass and superclass
            // collide. With class A { int x; } and B extends A { int x; }, walking B puts "x",
            // then A's "x" displaces it and the method throws, provided both fields pass the
            // checks.
            while (cls != Object.class) {
                for (Field field : cls.getDeclaredFields()) {
                    boolean serialized = a(field, true);
                    boolean deserialized = a(field, false);
                    if (serialized || deserialized) {
                        // Makes private fields reachable for the reflective get and set that r
                        // performs.
                        field.setAccessible(true);
                        Type iType = com.google.gson.jpush.a.b.a(currentToken.b(), cls, field.getGenericType());
                        List<String> fieldNames = a(field);
                        t bt = null;
                        int i = 0;
                        while (i < fieldNames.size()) {
                            String iName = fieldNames.get(i);
                            // Only the first name may serialize; later names are read-only
                            // aliases.
                            if (i == 0) {
                                serialize = serialized;
                            } else {
                                serialize = false;
                            }
                            com.google.gson.jpush.b.a fieldToken = com.google.gson.jpush.b.a.a(iType);
                            // put returns the entry it replaced. r's last argument makes it skip
                            // setting the field when it reads null.
                            t bt2 = boundFields.put(iName, new r(this, iName, serialize, deserialized, context, field,
                                    fieldToken, com.google.gson.jpush.a.af.a((Type) fieldToken.a())));
                            // bt keeps the first displaced entry, so later collisions for this
                            // field do not overwrite it.
                            if (bt != null) {
                                bt2 = bt;
                            }
                            i++;
                            bt = bt2;
                        }
                        // The error is raised only after every name of the field has been put.
                        if (bt != null) {
                            throw new IllegalArgumentException(type + z + bt.g);
                        }
                    }
                }
                // The next level is built from the generic superclass and the current token, and
                // the loop ends at Object.
                com.google.gson.jpush.b.a<?> superToken = com.google.gson.jpush.b.a.a(
                        com.google.gson.jpush.a.b.a(currentToken.b(), cls, cls.getGenericSuperclass()));
                cls = superToken.a();
                currentToken = superToken;
            }
        }
        return boundFields;
    }

    private boolean a(Field field, boolean serialize) {
        // A field counts for a direction only when both c checks, on its type and on the field
        // itself, return false.
        return (this.c.a(field.getType(), serialize) || this.c.a(field, serialize)) ? false : true;
    }

    @Override // com.google.gson.jpush.am
    public final <T> com.google.gson.jpush.al<T> a(com.google.gson.jpush.k context, com.google.gson.jpush.b.a<T> typeToken) {
        Class<? super T> cls = typeToken.a();
        // False for primitive classes such as int.class, so only reference types get a result;
        // others get null.
        if (Object.class.isAssignableFrom(cls)) {
            return new s<>(this.a.a(typeToken), a(context, typeToken, cls), (byte) 0);
        }
        return null;
    }
}
