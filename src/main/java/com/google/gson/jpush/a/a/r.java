package com.google.gson.jpush.a.a;

import java.io.IOException;
import java.lang.reflect.Field;

final class r extends t {
    final q f;
    final com.google.gson.jpush.k b;
    final Field c;
    final com.google.gson.jpush.b.a d;
    final boolean e;
    final com.google.gson.jpush.al<?> a;

    r(q factory, String name, boolean serialized, boolean deserialized, com.google.gson.jpush.k context, Field field,
            com.google.gson.jpush.b.a type, boolean primitive) {
        super(name, serialized, deserialized);
        this.f = factory;
        this.b = context;
        this.c = field;
        this.d = type;
        this.e = primitive;
        com.google.gson.jpush.al<?> typeAdapter = null;
        com.google.gson.jpush.annotations.b annotation = field.getAnnotation(com.google.gson.jpush.annotations.b.class);
        if (annotation != null) {
            typeAdapter = g.a(factory.a, context, type, annotation);
        }
        this.a = typeAdapter == null ? context.a(type) : typeAdapter;
    }

    @Override // com.google.gson.jpush.a.a.t
    final void a(com.google.gson.jpush.c.a reader, Object obj) throws IllegalAccessException {
        Object value = this.a.a(reader);
        if (value != null || !this.e) {
            this.c.set(obj, value);
        }
    }

    @Override // com.google.gson.jpush.a.a.t
    final void a(com.google.gson.jpush.c.d writer, Object obj) throws IOException, IllegalAccessException {
        Object fieldValue = this.c.get(obj);
        new y(this.b, this.a, this.d.b()).a(writer, fieldValue);
    }

    @Override // com.google.gson.jpush.a.a.t
    public final boolean a(Object obj) throws IllegalAccessException {
        return this.h && this.c.get(obj) != obj;
    }
}
