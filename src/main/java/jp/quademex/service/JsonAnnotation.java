package jp.quademex.service;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 *
 * This's annoutation for parse JSON to object and copy same case.
 * Ex: {"fk_fcustomer_meal_pdfs":60}
 * mLname will have the value 60 on JSON Object
 * <pre>
 * &#64;JsonAnnotation(key = "fk_fcustomer_meal_pdfs")
 *         private int mLname;
 *</pre>
 */

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE,ElementType.FIELD})
public @interface JsonAnnotation {
    // RUNTIME retention lets reflection read the key. The key names the JSON field copied into the
    // annotated member.
    String key() default "";
}
