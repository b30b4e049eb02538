package app.reflect

import kotlin.jvm.internal.ClassBasedDeclarationContainer
import kotlin.reflect.KClass
import java.lang.Boolean as JavaBoolean
import java.lang.Byte as JavaByte
import java.lang.Short as JavaShort
import java.lang.Integer as JavaInteger
import java.lang.Float as JavaFloat
import java.lang.Long as JavaLong
import java.lang.Double as JavaDouble

// Maps primitive classes to their boxed wrapper classes; other classes are returned unchanged.
public val <T : Any> KClass<T>.javaObjectType: Class<T>
    get() {
        // The cast only succeeds when the KClass is backed by a Java class, as
        // ClassBasedDeclarationContainer implementations are.
        val jClass = (this as ClassBasedDeclarationContainer).jClass
        if (!jClass.isPrimitive) return jClass as Class<T>
        val name = jClass.name
        // Primitive Class objects report their keyword as name, so "int" maps to Integer and
        // "void" to Void.
        return when (name) {
            "boolean" -> JavaBoolean::class.java
            "char" -> Character::class.java
            "byte" -> JavaByte::class.java
            "short" -> JavaShort::class.java
            "int" -> JavaInteger::class.java
            "float" -> JavaFloat::class.java
            "long" -> JavaLong::class.java
            "double" -> JavaDouble::class.java
            "void" -> Void::class.java
            else -> jClass
        } as Class<T>
    }
