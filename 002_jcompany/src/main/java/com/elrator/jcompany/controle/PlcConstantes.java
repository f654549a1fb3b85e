package com.elrator.jcompany.controle;

/**
 * Constantes da camada de controle.
 */
public final class PlcConstantes {

	private PlcConstantes() {}

	/**
	 * Mensagens: os valores de cor sao tambem os nomes das listas de mensagens na requisicao
	 * (os mesmos nomes de PlcMensagem.Cor).
	 */
	public static final class MSG {

		private MSG() {}

		public static final class IND_COR_MENSAGEM_VALORES {

			private IND_COR_MENSAGEM_VALORES() {}

			public static final String IND_AZUL = "msgAzulPlc";

			public static final String IND_VERMELHO = "msgVermelhoPlc";

			public static final String IND_AMARELO = "msgAmareloPlc";
		}
	}

	/**
	 * Logicas padrao.
	 */
	public static final class LOGICAPADRAO {

		private LOGICAPADRAO() {}

		public static final class CONSULTA {

			private CONSULTA() {}

			public static final class QBE {

				private QBE() {}

				/**
				 * Identificadores de argumento QBE: a propriedade de form de um argumento e o nome
				 * da propriedade do VO seguido de "Arg" (ex.: "nomeArg").
				 */
				public static final String[] QBE_IDT_ARG = {"Arg"};
			}
		}
	}
}
