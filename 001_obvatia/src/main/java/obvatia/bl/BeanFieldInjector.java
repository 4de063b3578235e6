package obvatia.bl;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.springframework.beans.BeansException;
import org.springframework.beans.PropertyValues;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.beans.factory.config.InstantiationAwareBeanPostProcessor;
import org.springframework.stereotype.Component;
import org.springframework.util.ReflectionUtils;

/**
 * Fills the fields of a bean whose type is another bean of the server (a persistence delegate such as
 * <code>IPDCGPBatch pdCGPBatch</code>, a manager, a helper) with that bean, by type, when the bean is created.
 */
@Component
public class BeanFieldInjector implements InstantiationAwareBeanPostProcessor, BeanFactoryAware {

    private BeanFactory beanFactory;

    @Override
    public void setBeanFactory(BeanFactory beanFactory) {
        this.beanFactory = beanFactory;
    }

    @Override
    public PropertyValues postProcessProperties(PropertyValues pvs, Object bean, String beanName) throws BeansException {
        ReflectionUtils.doWithFields(bean.getClass(), field -> inject(bean, field),
                field -> !Modifier.isStatic(field.getModifiers()) && field.getType().getName().startsWith("obvatia."));
        return pvs;
    }

    private void inject(Object bean, Field field) throws IllegalAccessException {
        ReflectionUtils.makeAccessible(field);
        if (field.get(bean) != null)
            return;
        Object value = beanFactory.getBeanProvider(field.getType()).getIfUnique();
        if (value != null)
            field.set(bean, value);
    }
}
