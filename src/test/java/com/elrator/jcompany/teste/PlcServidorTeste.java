package com.elrator.jcompany.teste;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Collections;

import org.apache.tomcat.InstanceManager;
import org.apache.tomcat.SimpleInstanceManager;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.plus.annotation.ContainerInitializer;
import org.eclipse.jetty.security.HashLoginService;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.ContextHandler;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.server.handler.ResourceHandler;
import org.eclipse.jetty.annotations.ServletContainerInitializersStarter;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * Sobe a aplicacao web de src/main/webapp num Jetty embutido, numa porta livre, para os testes.
 */
public final class PlcServidorTeste {

	private static Server servidor;
	private static int porta;
	private static WebAppContext contexto;

	/** Arquivo do realm "jcompany" (login: senha, papeis). */
	public static final String REALM = "src/main/jetty/jcompany-realm.properties";

	private PlcServidorTeste() {
	}

	/**
	 * Sobe a aplicacao uma vez por JVM (o surefire usa uma JVM por classe de teste).
	 * @param parametros pares nome, valor de context-param que substituem os do web.xml
	 */
	public static synchronized void inicia(String... parametros) throws Exception {
		if (servidor != null)
			return;
		servidor = new Server(0);
		// usuarios e papeis do container: o mesmo realm do jetty:run
		servidor.addBean(new HashLoginService("jcompany", REALM));
		WebAppContext ctx = new WebAppContext();
		ctx.setContextPath("/jcompany");
		ctx.setResourceBase("src/main/webapp");
		ctx.setParentLoaderPriority(true);
		if (parametros.length > 0) {
			StringBuilder xml = new StringBuilder("<web-app xmlns=\"http://java.sun.com/xml/ns/javaee\" version=\"2.5\">");
			for (int i = 0; i < parametros.length; i += 2)
				xml.append("<context-param><param-name>").append(parametros[i]).append("</param-name><param-value>")
						.append(parametros[i + 1]).append("</param-value></context-param>");
			File sobrepoe = File.createTempFile("web-teste", ".xml");
			sobrepoe.deleteOnExit();
			Files.write(sobrepoe.toPath(), xml.append("</web-app>").toString().getBytes("UTF-8"));
			ctx.setOverrideDescriptor(sobrepoe.getAbsolutePath());
		}
		ctx.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern", ".*/[^/]*(jstl|struts)[^/]*\\.jar$");
		ctx.setAttribute("org.eclipse.jetty.containerInitializers",
				Collections.singletonList(new ContainerInitializer(new JettyJasperInitializer(), null)));
		ctx.setAttribute(InstanceManager.class.getName(), new SimpleInstanceManager());
		ctx.addBean(new ServletContainerInitializersStarter(ctx), true);
		contexto = ctx;
		// como no jetty:run (pom.xml): a pasta dirBaseRel servida na raiz pelo nome da sua ultima pasta
		ContextHandlerCollection contextos = new ContextHandlerCollection(ctx);
		for (int i = 0; i < parametros.length; i += 2)
			if (parametros[i].equals("dirBaseRel") && !parametros[i + 1].isEmpty()) {
				ContextHandler rel = new ContextHandler("/" + new File(parametros[i + 1]).getName());
				rel.setResourceBase(parametros[i + 1]);
				rel.setHandler(new ResourceHandler());
				contextos.addHandler(rel);
			}
		servidor.setHandler(contextos);
		servidor.start();
		porta = ((ServerConnector) servidor.getConnectors()[0]).getLocalPort();
	}

	public static WebAppContext getContexto() {
		return contexto;
	}

	public static String url(String caminho) {
		return "http://localhost:" + porta + "/jcompany" + caminho;
	}

	/** Resposta de uma requisicao: status, cabecalhos e corpo. */
	public static HttpURLConnection requisita(String caminho, String metodo, String corpo) throws Exception {
		return requisita(caminho, metodo, corpo, new String[0]);
	}

	/**
	 * @param cabecalhos pares nome, valor (ex.: autenticacao(login, senha), "Cookie", ...)
	 */
	public static HttpURLConnection requisita(String caminho, String metodo, String corpo, String... cabecalhos) throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL(url(caminho)).openConnection();
		for (int i = 0; i + 1 < cabecalhos.length; i += 2)
			con.setRequestProperty(cabecalhos[i], cabecalhos[i + 1]);
		con.setInstanceFollowRedirects(false);
		con.setRequestMethod(metodo);
		if (corpo != null) {
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = con.getOutputStream();
			out.write(corpo.getBytes("UTF-8"));
			out.close();
		}
		con.getResponseCode();
		return con;
	}

	/** Corpo de uma pagina pedida por GET (corpo nulo) ou POST, que deve responder 200. */
	public static String pagina(String caminho, String corpo) throws Exception {
		HttpURLConnection con = requisita(caminho, corpo == null ? "GET" : "POST", corpo);
		String texto = corpo(con);
		assertEquals(texto, 200, con.getResponseCode());
		return texto;
	}

	/** Parametro do botao de evento, pelo texto do botao. */
	public static String evento(String texto) throws Exception {
		return "evento=" + URLEncoder.encode(texto, "UTF-8");
	}

	/** Cabecalho de autenticacao BASIC: { "Authorization", "Basic ..." }. */
	public static String[] autenticacao(String login, String senha) throws Exception {
		return new String[] {"Authorization", "Basic " + java.util.Base64.getEncoder().encodeToString((login + ":" + senha).getBytes("UTF-8"))};
	}

	public static String corpo(HttpURLConnection con) throws Exception {
		InputStream in = con.getResponseCode() >= 400 ? con.getErrorStream() : con.getInputStream();
		if (in == null)
			return "";
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;)
			b.write(buf, 0, n);
		in.close();
		return b.toString("UTF-8");
	}
}
