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

    r(q outer, String name, boolean serialized, boolean deserialized, com.google.gson.jpush.k localGson, Field field, com.google.gson.jpush.b.a fieldType, boolean isPrimitive) {
        super(name, serialized, deserialized);
        this.f=outer;
        this.b=localGson;
        this.c=field;
        this.d=fieldType;
        this.e=isPrimitive;
        // An adapter named by the field's annotation wins over the one from the Gson instance
        com.google.gson.jpush.annotations.b adapterAnnotation=field.getAnnotation(com.google.gson.jpush.annotations.b.class);
        com.google.gson.jpush.al<?> adapter=null;
        if (adapterAnnotation!=null) {
            adapter=com.google.gson.jpush.a.a.g.a(outer.a_3, localGson, fieldType, adapterAnnotation);
        }

        if (adapter==null) {
            adapter=localGson.a(fieldType);
        }

        this.a=adapter;
    }

    @Override
final void a(com.google.gson.jpush.c.a reader, Object target) throws IllegalAccessException {
Object value=a.a(reader);
if (value!=null||!e) {
c.set(target, value);
}
}

@Override
final void a(com.google.gson.jpush.c.d writer, Object target) throws IOException, IllegalAccessException {
Object fieldValue=c.get(target);
y runtimeADapter=new y(b, a, d.b());
runtimeADapter.a(writer, fieldValue);
}

@Override
public final boolean a(Object value) throws IllegalAccessException {
return h&&c.get(value)!=value;
}
}
