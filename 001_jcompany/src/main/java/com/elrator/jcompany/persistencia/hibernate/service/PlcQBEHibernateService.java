/*
 * Extends the generic QBE service with Hibernate mapping metadata. montaCondicao with a session
 * factory keeps that factory in a thread-local while the inherited builder runs, so the overridden
 * getTipoPropriedade can resolve each argument path to its mapped Java type. montaCondicaoExemplo
 * builds conditions from the filled properties of an example entity. defineParametros binds the
 * collected named parameters to a Query. Parameter names are "qbe" plus the map size at insertion,
 * so several builders can append to one map.
 */
package com.elrator.jcompany.persistencia.hibernate.service;

import com.elrator.jcompany.comuns.PlcArgVO;
import com.elrator.jcompany.comuns.PlcBaseVO;
import com.elrator.jcompany.comuns.PlcException;
import com.elrator.jcompany.persistencia.service.PlcQBEService;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.hibernate.EntityMode;
import org.hibernate.Query;
import org.hibernate.SessionFactory;
import org.hibernate.engine.SessionFactoryImplementor;
import org.hibernate.metadata.ClassMetadata;
import org.hibernate.type.CollectionType;
import org.hibernate.type.ComponentType;
import org.hibernate.type.EntityType;
import org.hibernate.type.Type;

/**
 * Servico de consulta por exemplo (QBE) para Hibernate.<br>
 * 
 * Usa os metadados de mapeamento da fabrica de sessoes para conhecer o tipo de cada propriedade
 * (conversao dos valores dos argumentos) e para montar condicoes a partir de uma entidade exemplo.
 */
public class PlcQBEHibernateService extends PlcQBEService {

	private static final Logger log = Logger.getLogger(PlcQBEHibernateService.class);

	/**
	 * Fabrica de sessoes da consulta em montagem na thread (metadados de tipos).
	 */
	private final ThreadLocal<SessionFactory> fabricaCorrente = new ThreadLocal<SessionFactory>();

	public PlcQBEHibernateService() {
	}

	/**
	 * Monta a condicao dos argumentos com os tipos mapeados na fabrica informada.
	 */
	public String montaCondicao(SessionFactory fabrica, Class classe, List<PlcArgVO> argumentos,
			Map<String, Object> parametros) throws PlcException {
		// The factory must be set before the inherited call, because getTipoPropriedade runs
		// inside it and receives no factory argument.
		fabricaCorrente.set(fabrica);
		try {
			return montaCondicao(classe, argumentos, parametros);
		} finally {
			// Removing in finally keeps a reused thread from holding the factory after an
			// exception; later calls without a factory then fall back to the argument formats.
			fabricaCorrente.remove();
		}
	}

	@Override
	protected Class getTipoPropriedade(Class classe, String caminho) {
		// With no factory set, null makes the base class use the argument's declared format.
		SessionFactory fabrica = fabricaCorrente.get();
		if (fabrica == null) {
			return null;
		}
		try {
			ClassMetadata cm = getMetadados(fabrica, classe);
			if (cm == null) {
				return null;
			}
			String[] partes = StringUtils.split(caminho, ".");
			Type tipo = null;
			// A leading "obj" alias is skipped, so "obj.pai.id" walks "pai" and then "id" from the
			// queried class.
			for (int i = ALIAS_PADRAO.equals(partes[0]) ? 1 : 0; i < partes.length; i++) {
				String parte = partes[i];
				// Inside an embedded component, the part is matched against the component's own
				// property names; with no match, achado stays null and the method returns null.
				if (tipo instanceof ComponentType) {
					ComponentType comp = (ComponentType) tipo;
					String[] nomes = comp.getPropertyNames();
					Type achado = null;
					for (int j = 0; j < nomes.length; j++) {
						if (nomes[j].equals(parte)) {
							achado = comp.getSubtypes()[j];
						}
					}
					tipo = achado;
				} else {
					// cm is null after a plain property, so a path such as "obj.nome.x" has no
					// type.
					if (cm == null) {
						return null;
					}
					// "id" also resolves to the identifier when the identifier property has
					// another name.
					if (parte.equals(cm.getIdentifierPropertyName()) || ("id".equals(parte) && cm.getIdentifierPropertyName() != null)) {
						tipo = cm.getIdentifierType();
					} else {
						tipo = cm.getPropertyType(parte);
					}
				}
				if (tipo == null) {
					return null;
				}
				// For a collection the walk continues with its element type, so
				// "obj.itens.produto" passes through the element entity.
				if (tipo.isCollectionType()) {
					tipo = ((CollectionType) tipo).getElementType((SessionFactoryImplementor) fabrica);
				}
				cm = tipo.isEntityType()
						? fabrica.getClassMetadata(((EntityType) tipo).getAssociatedEntityName()) : null;
			}
			if (tipo == null) {
				return null;
			}
			// A path ending at an association yields the class of the associated identifier, e.g.
			// Long for "obj.pai", so the argument value is converted like an id.
			if (tipo.isEntityType() && cm != null) {
				return cm.getIdentifierType().getReturnedClass();
			}
			return tipo.getReturnedClass();
		} catch (Exception e) {
			if (log.isDebugEnabled()) {
				log.debug("Tipo nao encontrado para " + caminho + " em " + classe.getName() + ": " + e);
			}
			return null;
		}
	}

	/**
	 * Metadados da classe ou do primeiro ancestral mapeado (ex.: proxies).
	 */
	public ClassMetadata getMetadados(SessionFactory fabrica, Class classe) {
		// Walks up the superclasses, stopping before Object, until one of them is mapped.
		for (Class c = classe; c != null && c != Object.class; c = c.getSuperclass()) {
			ClassMetadata cm = fabrica.getClassMetadata(c);
			if (cm != null) {
				return cm;
			}
		}
		return null;
	}

	/**
	 * Condicao para as propriedades preenchidas de uma entidade exemplo: texto por "iniciando com"
	 * sem diferenciar maiusculas, associacoes pelo identificador, demais tipos por igualdade.
	 * Colecoes, componentes e propriedades de tipo primitivo (sempre preenchidas) nao participam.
	 */
	public String montaCondicaoExemplo(SessionFactory fabrica, Class classe, PlcBaseVO exemplo,
			Map<String, Object> parametros) throws PlcException {
		StringBuilder cond = new StringBuilder();
		if (exemplo == null) {
			return "";
		}
		ClassMetadata cm = getMetadados(fabrica, classe);
		if (cm == null) {
			throw new PlcException("jcompany.erros.persistencia.classe.nao.mapeada", new Object[]{classe.getName()});
		}
		try {
			// The identifier condition is written first, before the property conditions.
			Object id = cm.getIdentifier(exemplo, EntityMode.POJO);
			if (id != null) {
				String p = "qbe" + parametros.size();
				cond.append(ALIAS_PADRAO).append(".").append(cm.getIdentifierPropertyName()).append(" = :").append(p);
				parametros.put(p, id);
			}
			String[] nomes = cm.getPropertyNames();
			Type[] tipos = cm.getPropertyTypes();
			for (int i = 0; i < nomes.length; i++) {
				Type tipo = tipos[i];
				// Primitives always hold a value (0, false), so including them would filter on
				// every example.
				if (tipo.isCollectionType() || tipo.isComponentType() || tipo.getReturnedClass().isPrimitive()) {
					continue;
				}
				Object valor = cm.getPropertyValue(exemplo, nomes[i], EntityMode.POJO);
				// Null values and blank strings add no condition.
				if (valor == null || (valor instanceof String && StringUtils.isBlank((String) valor))) {
					continue;
				}
				String p = "qbe" + parametros.size();
				String expr;
				if (tipo.isEntityType()) {
					ClassMetadata cmAssoc = fabrica.getClassMetadata(((EntityType) tipo).getAssociatedEntityName());
					Object idAssoc = cmAssoc == null ? null : cmAssoc.getIdentifier(valor, EntityMode.POJO);
					// An association without an identifier adds no condition.
					if (idAssoc == null) {
						continue;
					}
					expr = ALIAS_PADRAO + "." + nomes[i] + "." + cmAssoc.getIdentifierPropertyName() + " = :" + p;
					parametros.put(p, idAssoc);
				} else if (valor instanceof String) {
					expr = "upper(" + ALIAS_PADRAO + "." + nomes[i] + ") like :" + p;
					// E.g. "ana" becomes "ANA%" and is compared with upper(obj.nome).
					parametros.put(p, ((String) valor).toUpperCase() + "%");
				} else {
					expr = ALIAS_PADRAO + "." + nomes[i] + " = :" + p;
					parametros.put(p, valor);
				}
				if (cond.length() > 0) {
					cond.append(" and ");
				}
				cond.append(expr);
			}
		} catch (Exception e) {
			throw new PlcException("jcompany.erro.generico", new Object[]{"montaCondicaoExemplo", e}, e, log);
		}
		return cond.toString();
	}

	/**
	 * Atribui os parametros nomeados a consulta (colecoes e vetores como listas).
	 */
	public void defineParametros(Query query, Map<String, Object> parametros) {
		// Collections and arrays go through setParameterList, so they can fill "in" lists.
		for (Map.Entry<String, Object> p : parametros.entrySet()) {
			Object valor = p.getValue();
			if (valor instanceof Collection) {
				query.setParameterList(p.getKey(), (Collection) valor);
			} else if (valor instanceof Object[]) {
				query.setParameterList(p.getKey(), (Object[]) valor);
			} else {
				query.setParameter(p.getKey(), valor);
			}
		}
	}
}
